package qualevex.mllink.api;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j // logging
@RestController //@Controller + @ResponseBody,  responsebody는 리턴하는것을 http로 바저줌
@RequiredArgsConstructor
@Validated
@RequestMapping(value = "/user/api/v1/") // 서버 기본 매핑 url 설정
public class SMSApiController {

    @GetMapping("sms")
    public String getSms(){
        // Returns a fixed literal. The mapping sits under /user/api/v1/, not the /api/v1/ prefix
        // the other controllers use.
        return "ssmsdfsf";
    }
}
