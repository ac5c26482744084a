// Stand-in for the app's backend server: the Account part of its API (see BackendServer).
package server;

public class AccountApi {
    AccountApi(BackendServer server) {
    }
}
