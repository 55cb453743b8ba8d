// Stand-in for the gateway's purchase product (iap/getProducts, iap/getProductWithGamebaseProductId,
// iap/getProductsWithMarketItemId), part of GatewayServer: the console's products per store, as a test
// registers them. Each answer is built from that state and the request's parameters (storeCode,
// gamebaseProductId, marketItemId): enabled products are "products", disabled ones "invalidProducts"; an
// unknown Gamebase product id fails.
package com.pridalio.stubs.gateway;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapApis {
    public static final int NOT_FOUND_PRODUCT = -4000201;

    private static final class Product {
        final String storeCode;
        final String gamebaseProductId;
        final String marketItemId;
        final String name;
        final boolean active;

        Product(String storeCode, String gamebaseProductId, String marketItemId, String name, boolean active) {
            this.storeCode = storeCode;
            this.gamebaseProductId = gamebaseProductId;
            this.marketItemId = marketItemId;
            this.name = name;
            this.active = active;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("gamebaseProductId", gamebaseProductId).put("marketItemId", marketItemId)
                .put("gamebaseProductName", name).put("isActive", active);
        }
    }

    private final List<Product> products = new ArrayList<>();

    public static IapApis install(GatewayServer server) {
        IapApis apis = new IapApis();
        server.register("iap", "getProducts", apis::getProducts);
        server.register("iap", "getProductWithGamebaseProductId", apis::getProduct);
        server.register("iap", "getProductsWithMarketItemId", apis::getProductsWithMarketItemId);
        return apis;
    }

    /** The console sells the store's item under this Gamebase product id. */
    public synchronized void putProduct(String storeCode, String gamebaseProductId, String marketItemId,
                                        String name, boolean active) {
        products.add(new Product(storeCode, gamebaseProductId, marketItemId, name, active));
    }

    private synchronized JSONObject getProducts(GatewayServer.Call call) throws JSONException {
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        for (Product product : ofStore(call)) {
            (product.active ? valid : invalid).put(product.toJson());
        }
        return new JSONObject().put("products", valid).put("invalidProducts", invalid);
    }

    private synchronized JSONObject getProduct(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        String id = call.parameters.optString("gamebaseProductId");
        for (Product product : ofStore(call)) {
            if (product.gamebaseProductId.equals(id)) {
                return new JSONObject().put("product", product.toJson());
            }
        }
        throw new GatewayServer.Failure(NOT_FOUND_PRODUCT, "Not found product: '" + id + "'");
    }

    private synchronized JSONObject getProductsWithMarketItemId(GatewayServer.Call call) throws JSONException {
        JSONArray found = new JSONArray();
        for (Product product : ofStore(call)) {
            if (product.marketItemId.equals(call.parameters.optString("marketItemId"))) {
                found.put(product.toJson());
            }
        }
        return new JSONObject().put("products", found);
    }

    private List<Product> ofStore(GatewayServer.Call call) {
        List<Product> found = new ArrayList<>();
        for (Product product : products) {
            if (product.storeCode.equals(call.parameters.optString("storeCode"))) {
                found.add(product);
            }
        }
        return found;
    }
}
