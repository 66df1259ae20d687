package com.hikvision.artemis.jwt.user.service.impl;

import com.hikvision.artemis.jwt.user.model.User;
import com.hikvision.artemis.jwt.user.repository.UserRepository;
import com.hikvision.artemis.jwt.user.service.UserService;

import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

    private static final String INIT_USERNAME = "admin";

    private static final String INIT_PASSWORD = "admin";

    private static final Pattern BCRYPT_HASH = Pattern.compile("\\A\\$2a?\\$\\d\\d\\$[./0-9A-Za-z]{53}");

    private final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @Autowired
    private UserRepository userRepository;

    @Override
    public void save(User user) {
        userRepository.save(user);
    }

    @Override
    public List<User> findAll() {
        return userRepository.findAll();
    }

    @Override
    public User findByUsername(String username) {
        return userRepository.findByUsername(username);
    }

    /**
     * Runs once at start-up, after the schema exists. Only an empty user table gets the initial
     * user, who must change the password at first login; in a filled one, a password stored as it
     * was typed is replaced by its hash.
     */
    @PostConstruct
    @Override
    public void initUser() {
        if (userRepository.count() > 0) {
            for (User user : userRepository.findAll()) {
                if (!BCRYPT_HASH.matcher(user.getPassword()).matches()) {
                    user.setPassword(passwordEncoder.encode(user.getPassword()));
                    userRepository.save(user);
                }
            }
            return;
        }
        User user = new User();
        user.setUsername(INIT_USERNAME);
        user.setPassword(passwordEncoder.encode(INIT_PASSWORD));
        user.setFlag(true);
        userRepository.save(user);
    }
}
