/*
 * Wraps four stored-procedure calls for subscription credits. Each public method fills a parameter
 * object and has the mapper call the procedure. The procedure writes its OUT values back into that
 * same object, and fill then copies them into a response, turning null counts into 0 and a null
 * success into false. V1 takes a single usage number, always uses today's date and never allows a
 * negative balance. The other paths turn the job list into JSON, take the date from the request,
 * and let the request allow a negative balance.
 */
package qualevex.mllink.service.subscription;

import java.sql.Date;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.List;

import qualevex.mllink.dto.Subscription.SubscriptionCreditDTO;
import qualevex.mllink.mapper.SubscriptionCreditMapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * 구독 크레딧 차감/미리보기. 프로시저 파라미터를 채워 호출하고 OUT 값을 응답으로 옮긴다.
 */
@Service
@RequiredArgsConstructor
public class SubscriptionCreditService {

    /**
     * Today's date is taken in this zone rather than the JVM default, so the day changes at
     * midnight Seoul time.
     */
    private static final ZoneId SERVER_ZONE = ZoneId.of("Asia/Seoul");
    /**
     * A plain ObjectMapper built here, so the JSON sent to the procedure uses Jackson defaults
     * rather than any Spring-level settings.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private final SubscriptionCreditMapper subscriptionCreditMapper;

    public SubscriptionCreditDTO.Response checkSubscriptionCreditV1(String userId, Integer todayUsage) {
        SubscriptionCreditDTO.V1ProcParam param = new SubscriptionCreditDTO.V1ProcParam();
        param.setUserId(userId);
        param.setTodayUsage(todayUsage);
        param.setTodayDate(Date.valueOf(LocalDate.now(SERVER_ZONE)));
        param.setAllowNegative(0);
        // The getters below read the values this call wrote into param.
        subscriptionCreditMapper.checkSubscriptionCreditV1(param);

        SubscriptionCreditDTO.Response response = fill(new SubscriptionCreditDTO.Response(), param.getSuccess(),
                param.getRemainingBalance(), param.getError(), param.getConsEvent(), param.getConsSubscription(),
                param.getConsAddon(), param.getConsFree());
        // V1 reports the input usage as both the usage and the billable amount; the other paths
        // take billable from the procedure.
        response.setTodayUsage(todayUsage);
        response.setTodayBillable(todayUsage);
        return response;
    }

    public SubscriptionCreditDTO.Response checkSubscriptionCredit(String userId, SubscriptionCreditDTO.Request request) {
        SubscriptionCreditDTO.ProcParam param = toProcParam(new SubscriptionCreditDTO.ProcParam(), userId, request);
        // Uses the same parameter shape as the preview path; only the mapper call differs.
        subscriptionCreditMapper.checkSubscriptionCredit(param);
        return toResponse(new SubscriptionCreditDTO.Response(), param, request);
    }

    public SubscriptionCreditDTO.Response previewSubscriptionCredit(String userId, SubscriptionCreditDTO.Request request) {
        SubscriptionCreditDTO.ProcParam param = toProcParam(new SubscriptionCreditDTO.ProcParam(), userId, request);
        subscriptionCreditMapper.previewSubscriptionCredit(param);
        return toResponse(new SubscriptionCreditDTO.Response(), param, request);
    }

    public SubscriptionCreditDTO.V2Response previewSubscriptionCreditV2(String userId, SubscriptionCreditDTO.Request request) {
        SubscriptionCreditDTO.V2ProcParam param = toProcParam(new SubscriptionCreditDTO.V2ProcParam(), userId, request);
        subscriptionCreditMapper.previewSubscriptionCreditV2(param);
        SubscriptionCreditDTO.V2Response response = toResponse(new SubscriptionCreditDTO.V2Response(), param, request);
        response.setPlanCode(param.getPlanCode());
        // Null period bounds stay null instead of turning into the text "null".
        response.setPeriodStart(param.getPeriodStart() == null ? null : param.getPeriodStart().toString());
        response.setPeriodEnd(param.getPeriodEnd() == null ? null : param.getPeriodEnd().toString());
        return response;
    }

    /**
     * Generic, so V2ProcParam, a subclass, is filled by the same code and returned as its own
     * type.
     */
    private <P extends SubscriptionCreditDTO.ProcParam> P toProcParam(P param, String userId, SubscriptionCreditDTO.Request request) {
        param.setUserId(userId);
        try {
            // Sends the job list to the procedure as a JSON array string; a null list becomes the
            // text null.
            param.setTodayJobs(JSON.writeValueAsString(request.getTodayJobs()));
        } catch (JsonProcessingException e) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "today_jobs 형식 오류");
        }
        param.setTodayDate(toDate(request.getRequestDate()));
        // Only an explicit true enables a negative balance; null or false gives 0.
        param.setAllowNegative(Boolean.TRUE.equals(request.getAllowNegativeBalance()) ? 1 : 0);
        return param;
    }

    private <R extends SubscriptionCreditDTO.Response> R toResponse(R response, SubscriptionCreditDTO.ProcParam param,
                                                                   SubscriptionCreditDTO.Request request) {
        fill(response, param.getSuccess(), param.getRemainingBalance(), param.getError(), param.getConsEvent(),
                param.getConsSubscription(), param.getConsAddon(), param.getConsFree());
        // Usage is summed from the request, for example counts 3, 0 and 5 give 8, while billable
        // comes from the procedure, so the two can differ.
        response.setTodayUsage(todayUsage(request.getTodayJobs()));
        response.setTodayBillable(intOrZero(param.getTodayBillable()));
        return response;
    }

    /** 프로시저 OUT 값 → 응답 */
    private static <R extends SubscriptionCreditDTO.Response> R fill(R response, Boolean success, Integer remaining, String error,
                                                                    Integer consEvent, Integer consSubscription,
                                                                    Integer consAddon, Integer consFree) {
        // A null success counts as failure, so result is FAIL unless the procedure set success to
        // true.
        response.setSuccess(Boolean.TRUE.equals(success));
        response.setResult(response.isSuccess() ? "SUCCESS" : "FAIL");
        response.setRemainingBalance(intOrZero(remaining));
        response.setError(error);
        response.setConsEvent(intOrZero(consEvent));
        response.setConsSubscription(intOrZero(consSubscription));
        response.setConsAddon(intOrZero(consAddon));
        response.setConsFree(intOrZero(consFree));
        return response;
    }

    /** request_date 가 없으면 오늘(Asia/Seoul) */
    private static Date toDate(String requestDate) {
        // A missing or blank date falls back to today in Asia/Seoul. Otherwise the trimmed text
        // must be ISO yyyy-MM-dd, and anything else is a 400.
        if (requestDate == null || requestDate.trim().isEmpty()) {
            return Date.valueOf(LocalDate.now(SERVER_ZONE));
        }
        try {
            return Date.valueOf(LocalDate.parse(requestDate.trim()));
        } catch (DateTimeParseException e) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "request_date 형식 오류. 예: 2026-05-04");
        }
    }

    private static int todayUsage(List<SubscriptionCreditDTO.TodayJobItem> jobs) {
        // Adds up each job's count; an empty list gives 0.
        return jobs.stream().mapToInt(SubscriptionCreditDTO.TodayJobItem::getCount).sum();
    }

    /**
     * Turns missing procedure outputs into 0 so that count fields are never null in a response.
     */
    private static int intOrZero(Integer value) {
        return value != null ? value : 0;
    }
}
