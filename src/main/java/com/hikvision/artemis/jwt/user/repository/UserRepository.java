/*
 * Spring Data JPA repository for User keyed by Long; findByUsername is derived from its name into
 * a query on username.
 */
package com.hikvision.artemis.jwt.user.repository;

import com.hikvision.artemis.jwt.user.model.User;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<User, Long>, JpaSpecificationExecutor<User> {
    /**
     * 根据用户名查找用户
     */
    User findByUsername(String username);
}
