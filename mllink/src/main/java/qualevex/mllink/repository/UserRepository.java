/*
 * JPA repository for UserInf keyed by UserId, with an Optional lookup by email.
 */
package qualevex.mllink.repository;

import java.util.Optional;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.domain.composit_pk.UserId;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<UserInf, UserId> {

    Optional<UserInf> findByEmail(String email);
}
