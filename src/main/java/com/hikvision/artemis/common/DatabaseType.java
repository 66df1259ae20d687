/*
 * Holds the current database type as process-wide static state, which starts as POSTGRESQL until
 * setName changes it. Each type carries the class name of its JDBC driver, returned by getDriver.
 */
package com.hikvision.artemis.common;

/**
 * 这个类用于记录数据库类型
 */
public class DatabaseType {

    public enum Name {

        ORACLE("oracle.jdbc.driver.OracleDriver"),
        POSTGRESQL("org.postgresql.Driver"),
        ;

        String driver;

        Name(String driver) {
            this.driver = driver;
        }

        public String getDriver() {
            return driver;
        }
    }

    static Name name = Name.POSTGRESQL;

    /**
     *
     *  获取数据库类型
     * @return DatabaseType.Name
     */
    public static Name getName() {
        return name;
    }

    /**
     *
     * 设置数据库类型
     * @param name 数据库类型
     */
    public static void setName(Name name) {
        DatabaseType.name = name;
    }
}
