package ZenvoZo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Names of this host. */
final class HostNames {
    private HostNames() {
    }

    /** The local host name without its domain. */
    static String getLocalHostName() throws UnknownHostException {
        String name = InetAddress.getLocalHost().getHostName();
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
