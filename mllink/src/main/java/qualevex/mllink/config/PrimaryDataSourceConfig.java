/*
 * Builds the primary JDBC pool as a HikariDataSource from Spring Boot's spring.datasource.*
 * properties; @Primary makes it the DataSource injected wherever no qualifier is given.
 */
package qualevex.mllink.config;

import com.zaxxer.hikari.HikariDataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
@EnableConfigurationProperties(DataSourceProperties.class)
public class PrimaryDataSourceConfig {

  // spring.datasource.hikari.* settings are bound onto the pool
  @Bean
  @Primary
  @ConfigurationProperties(prefix = "spring.datasource.hikari")
  public HikariDataSource dataSource(DataSourceProperties properties) {
    HikariDataSource ds = properties.initializeDataSourceBuilder()
            .type(HikariDataSource.class)
            .build();
    // Binding of the hikari prefix runs after this method returns, so a configured pool-name
    // property would replace this name.
    ds.setPoolName("mlink-mysql");
    return ds;
  }	


}
