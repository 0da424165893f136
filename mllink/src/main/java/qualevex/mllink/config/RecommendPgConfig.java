/*
 * Declares a separate PostgreSQL pool and a JdbcTemplate over it, both looked up by bean name; the
 * @Qualifier on the template is what keeps it off the @Primary pool.
 */
package qualevex.mllink.config;

import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
public class RecommendPgConfig {

  @Bean(name = "recommendPgDataSource")
  public DataSource recommendPgDataSource(
      @Value("${mlink.recommend.pg.url}") String url,
      @Value("${mlink.recommend.pg.username}") String username,
      @Value("${mlink.recommend.pg.password}") String password) {
    HikariDataSource ds = new HikariDataSource();
    ds.setPoolName("recommend-pg");
    ds.setDriverClassName("org.postgresql.Driver");
    ds.setJdbcUrl(url);
    ds.setUsername(username);
    ds.setPassword(password);
    // At most five connections with one kept idle; a borrower waits up to 5000 ms for a free
    // connection before the pool throws.
    ds.setMaximumPoolSize(5);
    ds.setMinimumIdle(1);
    ds.setConnectionTimeout(5000);
    // A negative value lets the pool start without an initial connection, so the application boots
    // even when PostgreSQL is unreachable and failures appear on the first query instead.
    ds.setInitializationFailTimeout(-1);
    return ds;
  }

  @Bean(name = "recommendPgJdbcTemplate")
  public JdbcTemplate recommendPgJdbcTemplate(@Qualifier("recommendPgDataSource") DataSource dataSource) {
    JdbcTemplate jdbc = new JdbcTemplate(dataSource);
    jdbc.setQueryTimeout(10); // 10 seconds query timeout
    return jdbc;
  }
}
