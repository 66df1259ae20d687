/*
 * Service contract to save, list, initialize and look up users by username; LoginController uses
 * only the lookup and save.
 */
package com.hikvision.artemis.jwt.user.service;

import com.hikvision.artemis.jwt.user.model.User;

import java.util.List;

public interface UserService {
    /**
     * 保存用户
     */
    void save(User user);

    /**
     * 获取所有用户
     */
    List<User> findAll();

    /**
     * 根据用户名查找用户
     */
    User findByUsername(String username);

    /**
     * 初始化用户
     */
    void initUser();
}
