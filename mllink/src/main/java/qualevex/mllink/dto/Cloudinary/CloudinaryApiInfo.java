/*
 * Groups two data holders for Cloudinary settings: a builder-built record of one account's
 * credentials, usage limit and flags, and a return code with a message.
 */
package qualevex.mllink.dto.Cloudinary;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class CloudinaryApiInfo {

    @Getter @Setter @Builder @AllArgsConstructor
    public static class  ResponseCloudinaryApiInfo {
        private String seq;
        private String compno;
        private String cloudname;
        private String apikey;
        private String apisecret;
        private int use_limit;
        private String use_yn;
        private String id;
        private String pw;
    }
    @Getter
    @AllArgsConstructor
    public static class  Response {

        private int returnCode;
        private String returnMessage;
    }


}
