/*
 * Starts the Spring Boot application and scans this package and its subpackages for beans.
 */
package qualevex.mllink;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class MllinkApplication {

    public static void main(String[] args) {
        SpringApplication.run(MllinkApplication.class, args);
    }
}
