/*
 * Turns on Spring's scheduled-task processing and provides a TaskScheduler bean whose threads
 * carry the joblog-settle- name prefix.
 */
package qualevex.mllink.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
@EnableScheduling
public class SchedulingConfig {

    @Bean
    public TaskScheduler jobLogSettlementTaskScheduler() {
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        // With two threads, at most two tasks on this scheduler run at the same time.
        taskScheduler.setPoolSize(2);
        taskScheduler.setThreadNamePrefix("joblog-settle-");
        taskScheduler.initialize();
        return taskScheduler;
    }
}
