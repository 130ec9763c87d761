/*
 * Builds the database layer as Spring beans: a pooled H2 data source from the environment's jdbc.*
 * properties, a Hibernate JPA entity manager factory on that pool, a JPA transaction manager on
 * that factory, and the two DAOs. Spring orders the creation by the method parameters, so the pool
 * exists before the factory and the factory before the transaction manager.
 */
package com.landetia.vsoweb;

import com.landetia.vsoweb.dao.FileResourceDao;
import com.landetia.vsoweb.dao.SystemPropertyDao;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcConnectionPool;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The application's database: an H2 database at the jdbc.url property, Hibernate over the entities
 * of com.landetia.vsoweb.model and of the desktop models, JPA transactions and the DAOs.
 */
@Configuration
public class WxSpringEmConfig {

    public static final String JDBC_URL_KEY = "jdbc.url";

    /**
     * On context shutdown Spring calls dispose, which closes the pool's connections.
     */
    @Bean(destroyMethod = "dispose")
    public JdbcConnectionPool dataSource(Environment environment) {
        // Each property that is absent falls back to its default, so the application starts
        // without any jdbc.* settings.
        return JdbcConnectionPool.create(environment.getProperty(JDBC_URL_KEY, "jdbc:h2:~/.vsoweb/vsoweb"),
            environment.getProperty("jdbc.username", "sa"), environment.getProperty("jdbc.password", ""));
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        // Both packages are scanned, so the desktop classes of the client package are mapped as
        // entities too; an entity class outside these packages would not be mapped.
        factory.setPackagesToScan("com.landetia.vsoweb.model", "com.landetia.vsoweb.client.model.component");
        Properties properties = new Properties();
        // The schema is made and updated by Hibernate.
        properties.setProperty("hibernate.hbm2ddl.auto", "update");
        factory.setJpaProperties(properties);
        return factory;
    }

    @Bean
    public PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        // Built on the factory above, so methods marked @Transactional or WxTx share their
        // transaction with the entity manager the DAOs use.
        return new JpaTransactionManager(entityManagerFactory);
    }

    @Bean
    public SystemPropertyDao systemPropertyDao() {
        return new SystemPropertyDao();
    }

    @Bean
    public FileResourceDao fileResourceDao() {
        return new FileResourceDao();
    }
}
