/*
 * Loads a user for Spring Security from a comma-separated key made of a numeric id and a second id
 * part. It looks the user up through the repository and caches the result in a concurrent map
 * keyed by the raw key string for ten minutes. Expired entries are overwritten on the next load
 * and are never removed.
 */
package qualevex.mllink.config.security;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.domain.composit_pk.UserId;
import qualevex.mllink.repository.UserRepository;
import qualevex.mllink.util.OptionalCompat;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CustomUserDetailService implements UserDetailsService {
    private static final long CACHE_TTL_MS = 10 * 60 * 1000L; // 10분
    private final UserRepository userRepository;
    private final ConcurrentHashMap<String, CacheEntry> userCache = new ConcurrentHashMap<>();

    @Override
    public UserInf loadUserByUsername (String userPk) {
        long now = System.currentTimeMillis();
        CacheEntry cached = userCache.get(userPk);
        // A hit counts only while expiresAt is strictly later than now; a missing or expired entry
        // falls through to a fresh lookup.
        if (cached != null && cached.expiresAt > now) {
            return cached.user;
        }

        // For example, "12,abc" gives [12, abc]; a non-numeric first part or a missing second part
        // throws while parsing.
        List<String> listUser = Arrays.asList(userPk.split(","));

        // A missing user throws UsernameNotFoundException and nothing is cached, so the next call
        // queries again.
        UserInf user = OptionalCompat.orElseThrow(userRepository.findById(
                UserId.getUserId(Integer.parseInt(listUser.get(0)), listUser.get(1))),
                () -> new UsernameNotFoundException("사용자를 찾을 수 없습니다."));
        userCache.put(userPk, new CacheEntry(user, now + CACHE_TTL_MS));
        return user;
    }

    /**
     * Pairs a loaded user with its absolute expiry time in epoch milliseconds.
     */
    private static final class CacheEntry {
        private final UserInf user;
        private final long expiresAt;

        private CacheEntry(UserInf user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }
}
