/*
 * Maps the configured JDBC driver class name to a database kind. dbType compares
 * spring.datasource.driver-class-name with the Oracle and PostgreSQL driver names and records a
 * match through the static DatabaseType.setName.
 */
package com.hikvision.artemis;

import com.hikvision.artemis.common.DatabaseType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataBaseChooseConfig {

    interface DbDriverName {
        String oracle = "oracle.jdbc.driver.OracleDriver";
        String postgresql = "org.postgresql.Driver";
    }

    @Value("${spring.datasource.driver-class-name}")
    private String type;

    /**
     * An unmatched driver leaves the static name as it was. The returned object is not set here;
     * the result lives in DatabaseType's static state.
     */
    public DatabaseType dbType() {
        DatabaseType dt = new DatabaseType();
        if (type.equals(DbDriverName.oracle)) {
            DatabaseType.setName(DatabaseType.Name.ORACLE);
        } else if (type.equals(DbDriverName.postgresql)) {
            DatabaseType.setName(DatabaseType.Name.POSTGRESQL);
        }
        return dt;
    }

}
