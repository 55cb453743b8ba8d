/*
 * Bundles the optional parts of a push message: a group, a large icon, a media attachment and a
 * list of buttons, each parsed by its own class's fromJson. fromJson tolerates absent or invalid
 * sections by leaving them null, and the Parcel path nests each part through writeParcelable or
 * writeTypedList and reads them back in the same order.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API를 통해 전송된 메시지에 추가된 메타 데이터를 의미
 */
public class RichMessage implements Parcelable {

    public static final Creator<RichMessage> CREATOR = new RichMessageCreator();
    /**
     * 그룹 관련 정보를 담은 객체
     */
    private GroupInfo group;
    /**
     * Large Icon의 정보를 담은 객체
     */
    private LargeIconInfo largeIcon;
    /**
     * 첨부 Media의 정보를 담은 객체
     */
    private MediaInfo media;
    /**
     * Button 정보를 담은 객체
     */
    private List<ButtonInfo> buttons;

    public RichMessage(GroupInfo group, LargeIconInfo largeIcon, MediaInfo media,
                       List<ButtonInfo> buttons) {
        this.group = group;
        this.largeIcon = largeIcon;
        this.media = media;
        this.buttons = buttons;
    }

    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    public GroupInfo getGroup() {
        return group;
    }

    public LargeIconInfo getLargeIcon() {
        return largeIcon;
    }

    public MediaInfo getMedia() {
        return media;
    }

    @Override
    public String toString() {
        return "RichMessage{" +
            "group=" + group +
            ", largeIcon=" + largeIcon +
            ", media=" + media +
            ", buttons=" + buttons +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order group, largeIcon, media, buttons must match the Parcel constructor; a null
        // part is written as null and comes back null.
        dest.writeParcelable(this.group, flags);
        dest.writeParcelable(this.largeIcon, flags);
        dest.writeParcelable(this.media, flags);
        dest.writeTypedList(this.buttons);
    }

    public static RichMessage fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GroupInfo group = null;
        // has is true even when the value is not an object; optJSONObject then returns null and
        // GroupInfo.fromJson returns null, so "group":"abc" leaves group null.
        if (jsonObject.has("group")) {
            JSONObject groupObject = jsonObject.optJSONObject("group");
            group = GroupInfo.fromJson(groupObject);
        }
        LargeIconInfo largeIcon = null;
        if (jsonObject.has("largeIcon")) {
            JSONObject largeIconObject = jsonObject.optJSONObject("largeIcon");
            largeIcon = LargeIconInfo.fromJson(largeIconObject);
        }
        MediaInfo media = null;
        if (jsonObject.has("media")) {
            JSONObject mediaObject = jsonObject.optJSONObject("media");
            media = MediaInfo.fromJson(mediaObject);
        }
        // Invalid buttons are dropped one by one, so [valid, {"buttonType":"FOO"}, valid] gives a
        // list of two; an array with no valid buttons gives an empty list, while no array gives
        // null.
        List<ButtonInfo> buttonInfos = null;
        if (jsonObject.optJSONArray("buttons") != null) {
            // optJSONArray returns null when "buttons" is absent or is not an array, and the
            // section then stays null.
            JSONArray buttons = jsonObject.optJSONArray("buttons");
            buttonInfos = new ArrayList<>();
            for (int i = 0; i < buttons.length(); i++) {
                ButtonInfo buttonInfo = ButtonInfo.fromJson(buttons.optJSONObject(i));
                if (buttonInfo != null) {
                    buttonInfos.add(buttonInfo);
                }
            }
        }
        return new RichMessage(group, largeIcon, media, buttonInfos);
    }

    protected RichMessage(Parcel in) {
        this.group = in.readParcelable(GroupInfo.class.getClassLoader());
        this.largeIcon = in.readParcelable(LargeIconInfo.class.getClassLoader());
        this.media = in.readParcelable(MediaInfo.class.getClassLoader());
        // The list is created before readTypedList fills it in place, so a restored message always
        // has a non-null buttons list.
        this.buttons = new ArrayList<>();
        in.readTypedList(this.buttons, ButtonInfo.CREATOR);
    }
}
