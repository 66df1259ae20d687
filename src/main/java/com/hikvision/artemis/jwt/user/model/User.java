/*
 * JPA entity for a management-page account, stored in jwt_user with ids taken from the s_jwt_user
 * sequence one at a time.
 */
package com.hikvision.artemis.jwt.user.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A user of the management pages. "user" is a reserved word in PostgreSQL and Oracle, hence the
 * table name.
 */
@Entity
@Table(name = "jwt_user")
public class User implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_jwt_user", allocationSize = 1)
    private Long id;

    /**
     * These constraints are declared for the schema, and this class does not check them itself, so
     * a duplicate or missing name fails only when it is written to the database.
     */
    @Column(unique = true, nullable = false)
    private String username;

    /**
     * Holds whatever string is set. At start-up UserServiceImpl.initUser replaces any value that
     * does not look like a BCrypt hash with its hash, so plain text can sit here until the next
     * start.
     */
    private String password;

    /**
     * True until the user has changed the initial password.
     */
    private boolean flag;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * initUser sets this to true only for the admin it creates in an empty table. Being a
     * primitive, it reads false when never set.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
