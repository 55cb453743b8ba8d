package com.pridalio.android.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * {@link java.io.ObjectOutputStream} that resets the stream instead of writing a stream header.
 */
public class ResettingObjectOutputStream extends ObjectOutputStream {

    public ResettingObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    @Override
    protected void writeStreamHeader() throws IOException {
        // Writing a reset in place of the header lets a stream be appended to one already holding
        // a header, so a single reader can read both.
        reset();
    }
}
