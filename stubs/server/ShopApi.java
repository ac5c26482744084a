// Stand-in for the app's backend server: the Shop part of its API (see BackendServer).
package server;

public class ShopApi {
    ShopApi(BackendServer server) {
    }
}
