/*
 * Starts a local gateway, points the app's gateway setting at it and runs one JUnit class,
 * StartRun by default or BridgeRun. It then stops the gateway, prints each failure's trace and
 * exits with the run's outcome. The order matters: the property must be set before the run, and
 * the gateway lives exactly as long as the run.
 */
package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stub.gateway.GatewayServer;

/**
 * The README's start: does the host's part and no more. The stand-in gateway runs on loopback and
 * the gateway setting points at it; Robolectric then starts the manifest's FakeApplication,
 * launches and resumes MainActivity, idles the main looper and prints every window on screen.
 * With the argument "bridge" it runs BridgeRun instead: the Unity side of the bridge.
 */
public final class Start {
    public static void main(String[] args) {
        // 0 is passed as the port; base() then gives the address actually in use.
        GatewayServer gateway = GatewayServer.start(0);
        // Set before the run so that RequestUtils.gatewayBase, which reads this property on every
        // call, returns this address.
        System.setProperty("speedup.gateway", gateway.base());
        System.out.println("gateway stand-in at " + gateway.base());
        // Any other first argument, or none, runs StartRun.
        Result result = new JUnitCore().run(args.length > 0 && args[0].equals("bridge") ? BridgeRun.class : StartRun.class);
        gateway.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
