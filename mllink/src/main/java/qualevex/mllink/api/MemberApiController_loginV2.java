/*
 * Exposes three login endpoints under /api/v2/ that find a member by user id, match the request
 * password against the stored encoded password, and on success issue a JWT built from the user id
 * and company number with the ADMIN role. login does this inline, while login2 and login3 share
 * authenticate, which also enforces a per-price-type limit on active PCs when the request's
 * instcount is 0. Before any response is built, the member's custno is replaced by a "Y"/"N" flag.
 * login3 adds the user's subscription type, or null when none is found.
 */
package qualevex.mllink.api;

import javax.validation.Valid;

import qualevex.mllink.config.security.JwtTokenProvider;
import qualevex.mllink.domain.composit_pk.UserId;
import qualevex.mllink.domain.enumtype.UserRole;
import qualevex.mllink.dto.user.UserInf.AuthenticatedMember;
import qualevex.mllink.dto.user.UserInf.RequestLogin;
import qualevex.mllink.dto.user.UserInf.RequestLogin2;
import qualevex.mllink.dto.user.UserInf.ResponseLogin_v2;
import qualevex.mllink.dto.user.UserInf.ResponseLogin_v3;
import qualevex.mllink.dto.user.UserInf.ResponseUseInf_v2;
import qualevex.mllink.exception.PasswordWrongException;
import qualevex.mllink.exception.UserCountCheckException;
import qualevex.mllink.exception.UserNotFoundException;
import qualevex.mllink.mapper.UserMapper;
import qualevex.mllink.util.OptionalCompat;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j // logging
@RestController //@Controller + @ResponseBody,  responsebody는 리턴하는것을 http로 바저줌
@RequiredArgsConstructor
@Validated
@RequestMapping(value = "/api/v2/") // 서버 기본 매핑 url 설정
public class MemberApiController_loginV2 {

    private final JwtTokenProvider jwtTokenProvider;  //final 변수는 무조건 생성자를 통해서만 값 생성이 가능.

    private final UserMapper userMapper;

    private final PasswordEncoder passwordEncoder;

    /**
     * The raw request password goes first and the stored encoded password second, as
     * PasswordEncoder.matches expects; swapping them would make every check fail.
     */
    private boolean isPasswordCheck(String param_password, String password){
        return passwordEncoder.matches(param_password, password);
    }

    /**
     * Counts the rows matching company, user, login state and MAC address; authenticate passes
     * "Active" and a MAC of null when the request's MAC is blank.
     */
    private int getUserCount(int compno,String userid, String logincrud, String macaddr){

        return userMapper.getUserCount(compno,userid,logincrud,macaddr);
    }

    @PostMapping("login")
    public ResponseLogin_v2 login(@RequestBody @Valid final RequestLogin user) {

        ResponseLogin_v2 loginUser = null;
        //1. 로그인 id 유무 체크
        //2. 패스워드 확인 여부
        ResponseUseInf_v2 member = OptionalCompat.orElseThrow(userMapper.findByUserId_v2(user.getUserid()), () -> new UserNotFoundException("가입되지 않은 사용자 입니다."));

        if(isPasswordCheck(user.getPassword(),member.getUserpwd())){
            // The role is fixed, so every successful login gets ADMIN whatever the member record
            // holds.
            final UserRole role = UserRole.ADMIN;
            final String token = jwtTokenProvider.createToken(UserId.builder()
                            .userId(member.getUserid())
                            .compno(member.getCompno())
                    .build(), role);
            // custno is overwritten in place, so the response carries only whether a customer
            // number existed ("Y") or not ("N"), not the number itself.
            if(member.getCustno() == null) {
                member.setCustno("N");
            }else{
                member.setCustno("Y");
            }
            loginUser = new ResponseLogin_v2(member, token, 0, "SUCESS");

        }else{
            throw new PasswordWrongException("잘못된 비밀 번호 입니다..");
        }



        log.debug("login success: {}", member.getUserid());

        return loginUser;
    }

    @PostMapping("login2")
    public ResponseLogin_v2 login2(@RequestBody @Valid final RequestLogin2 user) {
        AuthenticatedMember authenticatedMember = authenticate(user);
        ResponseLogin_v2 loginUser = new ResponseLogin_v2(authenticatedMember.getMember(), authenticatedMember.getToken(), 0, "SUCESS");
        log.debug("login2 success: {}", authenticatedMember.getMember().getUserid());
        return loginUser;
    }

    @PostMapping("login3")
    public ResponseLogin_v3 login3(@RequestBody @Valid final RequestLogin2 user) {
        AuthenticatedMember authenticatedMember = authenticate(user);
        // A user with no subscription type still logs in; the field is just null in the response.
        String subscriptionType = userMapper.findSubscriptionTypeByUserId(authenticatedMember.getMember().getUserid())
                .orElse(null);
        ResponseLogin_v3 loginUser = new ResponseLogin_v3(authenticatedMember.getMember(), authenticatedMember.getToken(), 0, "SUCESS", subscriptionType);
        log.debug("login3 success: {}", authenticatedMember.getMember().getUserid());
        return loginUser;
    }

    /**
     * Checks run in order: user exists, password matches, PC limit; any failure throws before a
     * token is created or custno is changed.
     */
    private AuthenticatedMember authenticate(final RequestLogin2 user) {

        ResponseUseInf_v2 member = OptionalCompat.orElseThrow(userMapper.findByUserId_v2(user.getUserid()),
                () -> new UserNotFoundException("가입되지 않은 사용자 입니다."));

        if(!isPasswordCheck(user.getPassword(),member.getUserpwd())) {
            throw new PasswordWrongException("잘못된 비밀번호 입니다.");
        }

        // The PC limit is only checked when instcount is 0; any other value skips it entirely.
        if(user.getInstcount() == 0){

            // 요금제별 허용 PC 개수
            int membercount = 0;
            // Price types "0"/"4" allow 1 PC, "1"/"5"/"7" allow 2, "2"/"6"/"8" allow 4; any other
            // value, null included, leaves the limit at 0, so a non-negative active count always
            // fails the check below.
            String pricetype = member.getPricetype();
            if("0".equals(pricetype) || "4".equals(pricetype)) {
                membercount = 1;
            } else if("1".equals(pricetype) || "5".equals(pricetype) || "7".equals(pricetype)) {
                membercount = 2;
            } else if("2".equals(pricetype) || "6".equals(pricetype) || "8".equals(pricetype)) {
                membercount = 4;
            }

            String macaddr = user.getMacaddr();
            // Blank or whitespace-only MAC addresses become null, so the mapper never receives an
            // empty string.
            if (macaddr == null || macaddr.trim().isEmpty()) {
                macaddr = null;
            }

            int instanceCount = getUserCount(member.getCompno(), member.getUserid(), "Active", macaddr);
            // Example: price type "1" gives a limit of 2; with 2 active instances, 2 >= 2 throws,
            // while 1 active instance lets the login through.
            if (instanceCount >= membercount) {
                throw new UserCountCheckException("사용가능한 PC 개수를 초과했습니다.");
            }
        }

        final UserRole role = UserRole.ADMIN;
        final String token = jwtTokenProvider.createToken(UserId.builder()
                .userId(member.getUserid())
                .compno(member.getCompno())
                .build(), role);

        applyCustnoFlag(member);
        return new AuthenticatedMember(member, token);
    }

    /**
     * Same Y/N replacement as in login, so all three endpoints return custno in the same form.
     */
    private void applyCustnoFlag(final ResponseUseInf_v2 member) {
        if (member.getCustno() == null) {
            member.setCustno("N");
        } else {
            member.setCustno("Y");
        }
    }

}
