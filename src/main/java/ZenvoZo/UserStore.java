package ZenvoZo;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The gateway's users from its settings: {@code users=name:password,...} and
 * {@code privileges.name=Select_priv,Insert_priv,...} (or ALL). A user's privileges hold for every table.
 */
final class UserStore {
    private final Map<String, UserAccount> users = new HashMap<>();

    UserStore(Properties settings) {
        for (String entry : settings.getProperty("users", "").split(",")) {
            if (entry.isBlank())
                continue;
            int colon = entry.indexOf(':');
            String name = (colon < 0 ? entry : entry.substring(0, colon)).trim();
            EnumSet<Privilege> privileges = EnumSet.noneOf(Privilege.class);
            for (String p : settings.getProperty("privileges." + name, "").split(","))
                if (p.trim().equalsIgnoreCase("ALL"))
                    privileges = EnumSet.allOf(Privilege.class);
                else if (!p.isBlank())
                    privileges.add(Privilege.valueOf(p.trim()));
            users.put(name, new UserAccount(name, colon < 0 ? "" : entry.substring(colon + 1).trim(), privileges));
        }
    }

    UserAccount findUser(String name) {
        return users.get(name);
    }

    /** Table access: a user's global privilege grants it on every table. */
    boolean isGranted(String user, Privilege privilege) {
        UserAccount account = findUser(user);
        return account != null && account.hasPrivilege(privilege);
    }
}
