/*
 * Holds one gateway user's name, password and privilege set, and checks a mysql_native_password
 * login token against the server's scramble.
 */
package ZenvoZo;

import java.security.MessageDigest;
import java.util.EnumSet;
import java.util.Set;

/** A gateway user: name, password and global privileges. */
final class UserAccount {
    final String name;
    private final String password;
    private final Set<Privilege> privileges;

    UserAccount(String name, String password, Set<Privilege> privileges) {
        this.name = name;
        this.password = password;
        // The privileges are copied into a set owned by this account.
        this.privileges = EnumSet.copyOf(privileges);
    }

    boolean hasPrivilege(Privilege privilege) {
        return privileges.contains(privilege);
    }

    /** mysql_native_password: the client's token is SHA1(pw) XOR SHA1(scramble + SHA1(SHA1(pw))). */
    boolean checkPassword(byte[] scramble, byte[] token) throws Exception {
        if (password.isEmpty())
            return token.length == 0;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] stage1 = sha1.digest(password.getBytes("UTF-8"));
        byte[] stage2 = sha1.digest(stage1);
        // digest resets the MessageDigest, so this update starts a fresh hash of the scramble
        // followed by stage2. The scramble has to be fed in first.
        sha1.update(scramble);
        byte[] expected = sha1.digest(stage2);
        // XORing with SHA1(pw) produces the token a client that knows the password would send.
        for (int i = 0; i < expected.length; i++)
            expected[i] ^= stage1[i];
        return MessageDigest.isEqual(expected, token);
    }
}
