/*
 * Composite key of COMPNO and USERID, embedded in the user entity. Lombok equals and hashCode over
 * both fields let it act as a JPA id, and getUserId is a static factory that simply calls the
 * all-args constructor.
 */
package qualevex.mllink.domain.composit_pk;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 사용자 복합키 (compno + userid)
 */
@Embeddable
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class UserId implements Serializable {

    @Column(name = "COMPNO")
    private Integer compno;

    @Column(name = "USERID")
    private String userId;

    public static UserId getUserId(Integer compno, String userId) {
        return new UserId(compno, userId);
    }
}
