/*
 * Account and lookup operations for users. Sign-up hashes the password before UserRepository saves
 * the entity, and users are looked up by email or by company number plus id. WinnerMapper checks
 * and records how many times a user has searched a winner item. FeatureSwitchMapper supplies a y/n
 * flag for a feature code.
 */
package qualevex.mllink.service.user;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.transaction.Transactional;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.domain.composit_pk.UserId;
import qualevex.mllink.dto.user.FeatureSwitchResponse;
import qualevex.mllink.dto.user.WinnerSearchCountResponse;
import qualevex.mllink.mapper.FeatureSwitchMapper;
import qualevex.mllink.mapper.WinnerMapper;
import qualevex.mllink.repository.UserRepository;

import lombok.RequiredArgsConstructor;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class UserService {

    private final UserRepository userRepository;
    private final WinnerMapper winnerMapper;
    private final FeatureSwitchMapper featureSwitchMapper;
    private final PasswordEncoder passwordEncoder;


    @Transactional
    public void signUp(UserInf userVO) {
        // toBuilder copies the entity with the encoded password in place of the plaintext one, so
        // only the hash is saved.
        userRepository.save(userVO.toBuilder().userpwd(passwordEncoder.encode(userVO.getUserpwd())).build());
    }

    public Optional<UserInf> findByEmail(String userEmail) {
        return userRepository.findByEmail(userEmail);
    }

    public Optional<UserInf> findByUserId(Integer compno, String userID) {
        // The primary key is a composite of company number and user id.
        return userRepository.findById(UserId.getUserId(compno, userID));
    }

    public List<UserInf> findAll(){
        return userRepository.findAll();
    }

    public WinnerSearchCountResponse getWinnerSearchCount(String userId, String icode) {
        Map<String, Object> result = winnerMapper.checkWinnerLimit(userId, icode);
        // An empty result or a missing column gives a no-data message with both counts set to 0.
        if (result.isEmpty() || result.get("existsFlag") == null || result.get("cnt") == null) {
            return new WinnerSearchCountResponse("데이터가 없습니다.", 0, 0);
        }
        int existsFlag = Integer.parseInt(result.get("existsFlag").toString());
        int cnt = Integer.parseInt(result.get("cnt").toString());
        // The limit message appears only when existsFlag is not 1 and cnt is at least 100.
        // existsFlag 0 with cnt 100 gets the limit message, while existsFlag 1 with cnt 150 still
        // gets success.
        String message = (existsFlag != 1 && cnt >= 100) ? "100회 초과었습니다." : "성공";
        return new WinnerSearchCountResponse(message, existsFlag, cnt);
    }

    @Transactional
    public void upsertWinnerSearchCount(String userId, String icode) {
        winnerMapper.upsertWinnerSearchCount(userId, icode);
    }

    public FeatureSwitchResponse getUseYnByFeatureCode(String featureCode) {
        // The stored value is trimmed, accepted only if it is y or n in any case, and then
        // lowercased. " Y " becomes "y", and "yes" or a missing row becomes "n".
        String useYn = featureSwitchMapper.findUseYnByFeatureCode(featureCode)
                .map(String::trim)
                .filter(v -> "y".equalsIgnoreCase(v) || "n".equalsIgnoreCase(v))
                .map(String::toLowerCase)
                .orElse("n");
        return new FeatureSwitchResponse(useYn);
    }
}
