/*
 * Drives the login endpoints over HTTP through the base class's form helper, while users are
 * created and read back directly through UserService. The JSON answers are checked by their
 * numeric code and their messages. Each test makes a uniquely named user so that runs don't clash.
 * The first assertion relies on the admin account that start-up initialisation creates still
 * waiting for its first password change.
 */
package com.hikvision.artemis.jwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.jwt.user.model.User;
import com.hikvision.artemis.jwt.user.service.UserService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * The login check of the management page: a first login asks for a new password, which
 * /jwt/modifyPsd sets; afterwards the check passes.
 */
public class LoginControllerTest extends ArtemisTestBase {

    /**
     * Used to save users with a chosen stored hash and first-login flag, and to read back the
     * stored password, without going through HTTP.
     */
    @Autowired
    private UserService userService;

    /**
     * Posts the check form. The asserts below show the "code" values: 2 for an account whose flag
     * is set, 1 when the check passes and 0 for a password that no longer matches.
     */
    private JSONObject verify(String username, String password) {
        return form("/jwt/verifyNameAndPwd", "username", username, "password", password);
    }

    private JSONObject modify(String username, String orgPsd, String newPsd) {
        return form("/jwt/modifyPsd", "username", username, "orgPsd", orgPsd, "newPsd", newPsd);
    }

    @Test
    public void firstLoginAsksForANewPasswordThenPasses() {
        // the account that initUser makes at start
        assertEquals(2, verify("admin", "admin").getIntValue("code"));
        // a user as initUser makes the first one: flag set until the password is changed
        User user = new User();
        user.setUsername(unique("user"));
        // The stored value is a BCrypt hash, the form the check compares against. The flag says
        // that a password change is still due.
        user.setPassword(new BCryptPasswordEncoder().encode("initial"));
        user.setFlag(true);
        userService.save(user);

        assertEquals(2, verify(user.getUsername(), "initial").getIntValue("code"));
        JSONObject changed = modify(user.getUsername(), "initial", "changed");
        // The whole answer is passed as the assertion message, so a failure shows what the
        // endpoint returned instead of status 1.
        assertEquals(changed.toJSONString(), 1, changed.getIntValue("status"));
        // The new password is stored hashed, not as it was sent.
        assertNotEquals("changed", userService.findByUsername(user.getUsername()).getPassword());
        assertEquals(1, verify(user.getUsername(), "changed").getIntValue("code"));
        // Once the password is changed, the old one fails with code 0.
        assertEquals(0, verify(user.getUsername(), "initial").getIntValue("code"));
    }

    @Test
    public void aPasswordStoredAsTypedIsHashedAtStart() {
        User user = new User();
        user.setUsername(unique("user"));
        // Stored as plain text with no flag. initUser is then expected to hash it, after which the
        // typed password passes the check with code 1.
        user.setPassword("typed");
        userService.save(user);
        userService.initUser();
        assertNotEquals("typed", userService.findByUsername(user.getUsername()).getPassword());
        assertEquals(1, verify(user.getUsername(), "typed").getIntValue("code"));
    }

    @Test
    public void refusesEmptyFieldsUnknownUsersAndWrongPasswords() {
        assertEquals("The user name is empty.", verify("", "x").getString("msg"));
        assertEquals("The password is empty.", verify("admin", "").getString("msg"));
        assertEquals("User does not exist.", verify(unique("nobody"), "x").getString("msg"));
        // The change endpoint reports an unknown user with the same message as the check.
        assertEquals("User does not exist.", modify(unique("nobody"), "a", "b").getString("msg"));

        User user = new User();
        user.setUsername(unique("user"));
        user.setPassword(new BCryptPasswordEncoder().encode("secret"));
        userService.save(user);
        assertEquals("Wrong user name or password.", verify(user.getUsername(), "wrong").getString("msg"));
        JSONObject wrongOriginal = modify(user.getUsername(), "wrong", "other");
        assertEquals(0, wrongOriginal.getIntValue("status"));
        assertEquals("The original password is wrong.", wrongOriginal.getString("msg"));
        assertEquals("The new password equals the original one.", modify(user.getUsername(), "secret", "secret").getString("msg"));
    }
}
