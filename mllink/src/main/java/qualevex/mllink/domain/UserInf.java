/*
 * Maps rows of the userinf table by its compno+userId key and also serves as the Spring Security
 * principal. The password comes straight from USERPWD. The username uses the same comma-joined
 * form that JwtTokenProvider writes into the token subject. Every account-state check returns
 * true, so no row is ever treated as expired, locked or disabled.
 */
package qualevex.mllink.domain;

import java.util.Collection;
import java.util.Collections;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import qualevex.mllink.domain.composit_pk.UserId;
import qualevex.mllink.domain.enumtype.UserRole;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 사용자 테이블(mlinkdw.userinf) 엔티티. 인증된 사용자(principal)로도 쓰인다.
 */
@Entity
@Table(name = "userinf")
@Getter
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class UserInf implements UserDetails {

    @EmbeddedId
    private UserId id;

    @Column(name = "USERPWD")
    private String userpwd;

    @Column(name = "EMAIL")
    private String email;

    @Column(name = "CUSTNO")
    private String custno;

    @Column(name = "PRICETYPE")
    private String pricetype;

    /**
     * Each user gets the single authority ROLE_ADMIN, whatever the row holds.
     */
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return Collections.singletonList(new SimpleGrantedAuthority("ROLE_" + UserRole.ADMIN.name()));
    }

    @Override
    public String getPassword() {
        return userpwd;
    }

    /**
     * Builds the same "compno,userId" form that createToken puts in the subject, for example
     * "12,u01".
     */
    @Override
    public String getUsername() {
        return id.getCompno() + "," + id.getUserId();
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
