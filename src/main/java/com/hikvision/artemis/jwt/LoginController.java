/*
 * Serves two POST endpoints under /jwt: one changes a user's password and one checks a username
 * and password pair. Both look the user up through UserService and compare the plain password
 * against the stored BCrypt hash with a shared encoder. Each replies with a JSON string holding a
 * numeric outcome field and a msg localized from the request and the configured message basename.
 * A successful password change stores the new hash and clears the user's flag, and the verify
 * endpoint answers code 2 while that flag is still set. Exceptions are logged with an error code
 * and turned into a failure reply instead of propagating.
 */
package com.hikvision.artemis.jwt;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.jwt.user.model.User;
import com.hikvision.artemis.jwt.user.service.UserService;
import com.hikvision.artemis.util.I18nUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/jwt")
public class LoginController {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(LoginController.class);

    @Autowired
    private UserService userService;

    /**
     * Bundle base name passed to every I18nUtils lookup, so all reply messages come from the
     * bundle set by spring.messages.basename.
     */
    @Value("${spring.messages.basename}")
    private String basename;

    /**
     * BCrypt salts each hash, so passwords are checked with matches() against the stored hash
     * rather than by comparing encode() output.
     */
    private final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    /**
     * 修改用户登录密码
     */
    @ResponseBody
    @RequestMapping(value = "/modifyPsd", method = RequestMethod.POST)
    public String modifyPsd(@RequestParam("username") String username, @RequestParam("orgPsd") String orgPsd,
        @RequestParam("newPsd") String newPsd, HttpServletRequest request) {
        // status is 1 on success, 0 when rejected (wrong original password, repeated password,
        // unknown user) and -1 on an unexpected exception.
        JSONObject json = new JSONObject();
        try {
            User userInit = userService.findByUsername(username);
            if (userInit != null) {
                // The original password is checked before anything else; a mismatch returns at
                // once and nothing is saved.
                if (!passwordEncoder.matches(orgPsd, userInit.getPassword())) {
                    json.put("status", 0);
                    json.put("msg", I18nUtils.getString("core.web.controller.originalpassworderror", basename, request));
                    return json.toJSONString();
                }
                // Plain texts are compared, so orgPsd "abc" with newPsd "abc" yields status 0 with
                // the passwordrepeat message.
                if (!orgPsd.equals(newPsd)) {
                    userInit.setPassword(passwordEncoder.encode(newPsd));
                    // Clearing the flag makes verifyUserNameAndPwd answer code 1 instead of 2 for
                    // this user afterwards.
                    userInit.setFlag(false);
                    userService.save(userInit);
                    json.put("status", 1);
                    json.put("msg", I18nUtils.getString("core.web.controller.updatesuccess", basename, request));
                } else {
                    json.put("status", 0);
                    json.put("msg", I18nUtils.getString("core.web.controller.passwordrepeat", basename, request));
                }
            } else {
                json.put("status", 0);
                json.put("msg", I18nUtils.getString("core.web.controller.usernotexist", basename, request));
            }
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_JWT.UPDATE_LOGIN_PASSWORD_EXCEPTION.getCode(),
                ErrorCode.ARTEMIS_JWT.UPDATE_LOGIN_PASSWORD_EXCEPTION.getExplain(), e);
            // Any failure in lookup, hashing or save lands here, giving status -1.
            json.put("status", -1);
            json.put("msg", I18nUtils.getString("core.web.controller.opreatefailed", basename, request));
        }
        return json.toString();
    }


    /**
     * 登录验证 Verification of user name and password. json:code 0:验证失败 json:code 1:验证成功 json:code
     * 2:第一次需要修改密码
     */
    @PostMapping(value = "/verifyNameAndPwd")
    @ResponseBody
    public String verifyUserNameAndPwd(@RequestParam("username") String userName,
        @RequestParam("password") String password, HttpServletRequest request) {
        // code is 0 on failure, 1 when credentials are valid, and 2 when they are valid but the
        // user's flag is still set.
        JSONObject vResult = new JSONObject();
        try {
            // StringUtils.isEmpty is true for both null and "", so blank input is rejected before
            // any lookup.
            if (StringUtils.isEmpty(userName)) {
                vResult.put("code", 0);
                vResult.put("msg", I18nUtils.getString("core.web.controller.usernamenull", basename, request));
                return vResult.toString();
            }
            if (StringUtils.isEmpty(password)) {
                vResult.put("code", 0);
                vResult.put("msg", I18nUtils.getString("core.web.controller.passwordnull", basename, request));
                return vResult.toString();
            }
            User user;
            if ((user = userService.findByUsername(userName)) != null) {
                // Besides the hash match, the stored username must equal the request's exactly
                // under case-sensitive String.equals.
                if (user.getUsername().equals(userName) && passwordEncoder.matches(password, user.getPassword())) {
                    // The flag is read only after credentials pass, so a wrong password gets code
                    // 0 whatever the flag.
                    if (user.isFlag()) {
                        vResult.put("code", 2);
                        vResult.put("msg", I18nUtils.getString("core.web.controller.firstlogin", basename, request));
                        return vResult.toString();
                    }
                    vResult.put("code", 1);
                    vResult.put("msg", I18nUtils.getString("core.web.controller.validsuccess", basename, request));
                    return vResult.toString();
                } else {
                    vResult.put("code", 0);
                    vResult.put("msg",
                        I18nUtils.getString("core.web.controller.usernameorpasswordwrong", basename, request));
                    return vResult.toString();
                }
            } else {
                // An unknown user gets a different message from a wrong password.
                vResult.put("code", 0);
                vResult.put("msg", I18nUtils.getString("core.web.controller.usernotexist", basename, request));
                return vResult.toString();
            }
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_JWT.VERIFY_USERNAME_OR_PASSWORD_EXCEPTION.getCode(),
                ErrorCode.ARTEMIS_JWT.VERIFY_USERNAME_OR_PASSWORD_EXCEPTION.getExplain(), e);
            // Exceptions still answer code 0, so callers cannot tell them from a rejection except
            // by msg.
            vResult.put("code", 0);
            vResult.put("msg", I18nUtils.getString("core.web.controller.validexception", basename, request));
            return vResult.toString();
        }

    }

}
