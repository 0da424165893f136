/*
 * Bundles the login request bodies and the user and token response shapes. Both request variants
 * require a non-blank userid and password when validated, and RequestLogin2 adds instcount and
 * macaddr. ResponseUseInf_v2 is the row type of UserMapper.findByUserId_v2.
 */
package qualevex.mllink.dto.user;

import javax.validation.constraints.NotBlank;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 로그인 요청/응답 DTO
 */
public class UserInf {

    @Getter @Setter @NoArgsConstructor
    public static class RequestLogin {
        @NotBlank
        private String userid;
        @NotBlank
        private String password;
    }

    @Getter @Setter @NoArgsConstructor
    public static class RequestLogin2 {
        @NotBlank
        private String userid;
        @NotBlank
        private String password;
        /**
         * instcount is a primitive int, so it reads 0 when the JSON omits it.
         */
        private int instcount;
        private String macaddr;
    }

    @Getter @Setter @NoArgsConstructor
    public static class ResponseUseInf_v2 {
        private String userid;
        private int compno;
        @JsonIgnore
        private String userpwd;
        private String custno;
        private String pricetype;
    }

    @Getter @AllArgsConstructor
    public static class ResponseLogin_v2 {
        private ResponseUseInf_v2 member;
        private String token;
        private int returnCode;
        private String returnMessage;
    }

    /**
     * Same fields as the v2 response plus subscriptionType.
     */
    @Getter @AllArgsConstructor
    public static class ResponseLogin_v3 {
        private ResponseUseInf_v2 member;
        private String token;
        private int returnCode;
        private String returnMessage;
        private String subscriptionType;
    }

    /**
     * Pairs a member with its token, without a return code or message.
     */
    @Getter @AllArgsConstructor
    public static class AuthenticatedMember {
        private ResponseUseInf_v2 member;
        private String token;
    }
}
