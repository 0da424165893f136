/*
 * Base class for integration tests that start the whole Spring application and call its HTTP API
 * through MockMvc against the real database. Before each test it builds a JdbcTemplate over the
 * injected DataSource. Tests then insert users straight into userinf with one shared BCrypt hash
 * of "pw" and log them in through /api/v2/login to get a token. getWith and postWith both go
 * through one helper that adds the token header and JSON body only when they are given, and body
 * parses the response text as JSON.
 */
package qualevex.mllink;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** 실제 MariaDB / PostgreSQL 에 붙은 전체 프로그램을 MockMvc 로 부른다. 사용자는 테스트마다 새로 만든다. */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    protected static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Company number that newUser gives every user it creates; other tests reuse it for rows that
     * must belong to the same company.
     */
    protected static final int COMPNO = 7;
    /**
     * Makes user ids unique within one run even when two are created in the same millisecond.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /** USERPWD 에는 BCrypt 해시가 들어간다 */
    private static final String PW_HASH = new BCryptPasswordEncoder().encode("pw");

    @Autowired
    protected MockMvc mvc;
    @Autowired
    private DataSource dataSource;
    protected JdbcTemplate db;

    @BeforeEach
    void setUpDb() {
        // JUnit runs this superclass @BeforeEach before any subclass @BeforeEach, so subclass
        // setup code can already use db.
        db = new JdbcTemplate(dataSource);
    }

    /** 새 사용자 (비밀번호 pw) */
    protected String newUser(String pricetype) {
        // Keeps the last 8 digits of the clock plus the counter, e.g. a clock ending in 12345678
        // on the third call gives "t12345678_3"; the clock separates runs and the counter
        // separates calls.
        String userid = "t" + System.currentTimeMillis() % 100000000 + "_" + SEQ.incrementAndGet();
        // CUSTNO is left NULL and the pricetype is stored exactly as given, so tests control the
        // PC limit through it.
        db.update("INSERT INTO userinf (COMPNO, USERID, USERPWD, EMAIL, CUSTNO, PRICETYPE) VALUES (?, ?, ?, ?, NULL, ?)",
                COMPNO, userid, PW_HASH, userid + "@test.local", pricetype);
        return userid;
    }

    protected String login(String userid) throws Exception {
        // The fixed password "pw" matches PW_HASH; a non-200 answer fails the test here, before
        // the token is read.
        return body(call(post("/api/v2/login"), null, "{\"userid\":\"" + userid + "\",\"password\":\"pw\"}")
                .andExpect(status().isOk())).get("token").asText();
    }

    protected ResultActions getWith(String url, String token) throws Exception {
        return call(get(url), token, null);
    }

    protected ResultActions postWith(String url, String token, String body) throws Exception {
        return call(post(url), token, body);
    }

    /**
     * A null token sends no X-AUTH-TOKEN header, which tests use to check 401 answers; a null body
     * also leaves the content type unset.
     */
    private ResultActions call(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder req,
                               String token, String body) throws Exception {
        if (token != null) {
            req.header("X-AUTH-TOKEN", token);
        }
        if (body != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(req);
    }

    protected static JsonNode body(ResultActions result) throws Exception {
        // Reading with an explicit UTF-8 charset keeps Korean text intact whatever encoding the
        // response declares.
        return JSON.readTree(result.andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
    }
}
