import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.lormerex.scpdb.ScpDbAgent;

/**
 * ScpDbAgent 예제: ini 로 초기화하고 문자열과 스트림(Blob)을 암호화·복호화해 출력한다.
 * 실행: README 의 "scpdb 예제" 명령.
 */
public class ScpDbAgentExample {

    public static void main(String[] args) throws Exception {
        // The default ini path is relative to the working directory.
        String ini = args.length > 0 ? args[0] : "stubs/scpdb_agent_jni/example.ini";
        ScpDbAgent agent = new ScpDbAgent();
        System.out.println("init: " + agent.AgentInit(ini));

        String cipher = agent.ScpEncB64(ini, "customer.name", "홍길동");
        System.out.println("string  : 홍길동 -> " + cipher + " -> " + agent.ScpDecB64(ini, "customer.name", cipher));

        // Each repeat is 27 UTF-8 bytes, 135000 bytes in all, so ScpEncBlob processes chunks of
        // 65536, 65536 and 3928 bytes.
        byte[] plain = "스트림 예제 데이터 ".repeat(5000).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream enc = new ByteArrayOutputStream();
        agent.ScpEncBlob(ini, "customer.name", new ByteArrayInputStream(plain), enc);
        ByteArrayOutputStream dec = new ByteArrayOutputStream();
        agent.ScpDecBlob(ini, "customer.name", new ByteArrayInputStream(enc.toByteArray()), dec);
        System.out.println("stream  : " + plain.length + " bytes -> " + enc.size() + " bytes encrypted -> "
                + dec.size() + " bytes, same: " + java.util.Arrays.equals(plain, dec.toByteArray()));
        // A 0 result clears the cached init state.
        agent.AgentFini();
    }
}
