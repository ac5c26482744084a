// Stand-in for the app's backend server: the Recharge part of its API (see BackendServer).
package server;

public class RechargeApi {
    RechargeApi(BackendServer server) {
    }
}
