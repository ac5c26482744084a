// Stand-in for the app's backend server: the Lab part of its API (see BackendServer).
package server;

public class LabApi {
    LabApi(BackendServer server) {
    }
}
