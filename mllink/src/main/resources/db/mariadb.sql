-- mllink MariaDB 스키마: mlinkdw (기본 DB, 매퍼의 테이블명 그대로) + mlink_db (크레딧).
-- 다시 실행해도 안전하다 (IF NOT EXISTS / CREATE OR REPLACE).
CREATE DATABASE IF NOT EXISTS mlinkdw DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS mlink_db DEFAULT CHARACTER SET utf8mb4;

-- ---------------------------------------------------------------- 사용자 / 로그인
CREATE TABLE IF NOT EXISTS mlinkdw.userinf (
  COMPNO    INT          NOT NULL,
  USERID    VARCHAR(50)  NOT NULL,
  USERPWD   VARCHAR(200) NOT NULL,
  EMAIL     VARCHAR(200) NULL,
  CUSTNO    VARCHAR(50)  NULL,
  PRICETYPE VARCHAR(5)   NULL,
  PRIMARY KEY (COMPNO, USERID),
  KEY IX_USERINF_USERID (USERID),
  KEY IX_USERINF_EMAIL (EMAIL)
);

CREATE TABLE IF NOT EXISTS mlinkdw.usercount (
  SEQ       BIGINT      NOT NULL AUTO_INCREMENT PRIMARY KEY,
  COMPNO    INT         NOT NULL,
  USERID    VARCHAR(50) NOT NULL,
  MACADDR   VARCHAR(50) NOT NULL,
  LOGINCRUD VARCHAR(20) NOT NULL,
  REGDATE   DATETIME    NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY IX_USERCOUNT_USER (COMPNO, USERID, REGDATE)
);

-- 레거시 PC 로그인 이력
CREATE TABLE IF NOT EXISTS mlinkdw.dsconnectchk (
  SEQ     BIGINT      NOT NULL AUTO_INCREMENT PRIMARY KEY,
  COMPNO  INT         NOT NULL,
  ID      VARCHAR(50) NOT NULL,
  MACADDR VARCHAR(50) NOT NULL,
  LOGINDT DATETIME    NOT NULL,
  KEY IX_DSCONNECTCHK_USER (COMPNO, ID, LOGINDT)
);

CREATE TABLE IF NOT EXISTS mlinkdw.winner_search_count (
  USERID     VARCHAR(50) NOT NULL,
  ICODE      VARCHAR(50) NOT NULL,
  SEARCH_CNT INT         NOT NULL DEFAULT 1,
  REGDT      DATETIME    NOT NULL,
  UPDDT      DATETIME    NOT NULL,
  PRIMARY KEY (USERID, ICODE)
);

CREATE TABLE IF NOT EXISTS mlinkdw.feature_switch (
  feature_code VARCHAR(50) NOT NULL PRIMARY KEY,
  use_yn       VARCHAR(5)  NOT NULL DEFAULT 'n'
);

-- ---------------------------------------------------------------- 카테고리 / 상품 속성
CREATE TABLE IF NOT EXISTS mlinkdw.category (
  id          VARCHAR(20)  NOT NULL PRIMARY KEY,
  name        VARCHAR(100) NOT NULL,
  parent_code VARCHAR(20)  NULL,
  full_name   VARCHAR(400) NOT NULL,
  level       INT          NOT NULL,
  shopcate    VARCHAR(50)  NULL,
  domecatg    VARCHAR(50)  NULL,
  KEY IX_CATEGORY_LEVEL (level)
);

CREATE TABLE IF NOT EXISTS mlinkdw.prodattr (
  ATTRCD     VARCHAR(20)  NOT NULL PRIMARY KEY,
  ATTRNM     VARCHAR(100) NOT NULL,
  CATEGORYID VARCHAR(20)  NULL
);

CREATE TABLE IF NOT EXISTS mlinkdw.prodattrnm (
  ATTRCD    VARCHAR(20)  NOT NULL,
  ATTRVALCD VARCHAR(20)  NOT NULL,
  ATTRVALNM VARCHAR(200) NOT NULL,
  PRIMARY KEY (ATTRCD, ATTRVALCD)
);

CREATE TABLE IF NOT EXISTS mlinkdw.shopattrinfo (
  SHOPCD     VARCHAR(20)  NOT NULL,
  ATTRCD     VARCHAR(20)  NOT NULL,
  SHOPATTRCD VARCHAR(50)  NOT NULL,
  SHOPATTRNM VARCHAR(200) NULL,
  PRIMARY KEY (SHOPCD, ATTRCD, SHOPATTRCD)
);

CREATE TABLE IF NOT EXISTS mlinkdw.shopcategoryexclude (
  SHOPCD     VARCHAR(20)  NOT NULL,
  MAPID      VARCHAR(20)  NOT NULL,
  CATEGORYID VARCHAR(50)  NULL,
  REASON     VARCHAR(300) NULL,
  GOODS_NM   VARCHAR(200) NULL,
  REGDT      DATETIME     NOT NULL,
  STATUS     VARCHAR(20)  NOT NULL DEFAULT 'Active',
  PRIMARY KEY (SHOPCD, MAPID)
);

-- ---------------------------------------------------------------- 공지 / 쇼핑몰 제한 / 주문 이벤트
CREATE TABLE IF NOT EXISTS mlinkdw.notice (
  id         INT          NOT NULL AUTO_INCREMENT PRIMARY KEY,
  message    VARCHAR(1000) NOT NULL,
  level      VARCHAR(20)  NOT NULL DEFAULT 'info',
  link       VARCHAR(500) NULL,
  start_at   DATETIME     NULL,
  end_at     DATETIME     NULL,
  created_at DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  is_active  TINYINT(1)   NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS mlinkdw.shop_limit_policy (
  COMPNO           INT         NOT NULL,
  USERID           VARCHAR(50) NOT NULL,
  SHOPCD           VARCHAR(20) NOT NULL,
  DAILY_REG_LIMIT  INT         NULL,
  DAILY_SNY_LIMIT  INT         NULL,
  DAILY_ADD_LIMIT  INT         NULL,
  DAILY_REG_EXCESS INT         NULL,
  DAILY_SNY_EXCESS INT         NULL,
  DAILY_ADD_EXCESS INT         NULL,
  POLICY_VERSION   VARCHAR(50) NULL,
  PRIMARY KEY (COMPNO, USERID, SHOPCD)
);

CREATE TABLE IF NOT EXISTS mlinkdw.ai_server_exec_allow (
  COMPNO INT         NOT NULL,
  USERID VARCHAR(50) NOT NULL,
  USE_YN CHAR(1)     NOT NULL DEFAULT 'Y',
  PRIMARY KEY (COMPNO, USERID)
);

CREATE TABLE IF NOT EXISTS mlinkdw.order_event (
  USERID      VARCHAR(50)  NOT NULL,
  SRC_SEQ     BIGINT       NOT NULL,
  JOBDATE     VARCHAR(19)  NOT NULL,
  COMPNO      INT          NOT NULL,
  CLIENT_ID   VARCHAR(40)  NOT NULL,
  JOBTYPE     VARCHAR(50)  NOT NULL,
  JOBRESULT   VARCHAR(10)  NOT NULL,
  SHOPCD      VARCHAR(50)  NOT NULL,
  SHOPSEQ     INT          NOT NULL,
  ORDID       VARCHAR(50)  NOT NULL,
  SHOPPRODNO  VARCHAR(100) NOT NULL,
  PRODCD      VARCHAR(50)  NOT NULL,
  PRODUCTNAME VARCHAR(200) NOT NULL,
  OPTIONNAME  VARCHAR(500) NOT NULL,
  SALECNT     INT          NOT NULL,
  SALECOST    INT          NOT NULL,
  ORDER_EXT   TEXT         NULL,
  REGDT       DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (USERID, CLIENT_ID, SRC_SEQ)
);

CREATE TABLE IF NOT EXISTS mlinkdw.order_event_client_state (
  USERID           VARCHAR(50) NOT NULL,
  CLIENT_ID        VARCHAR(40) NOT NULL,
  COMPNO           INT         NOT NULL,
  LAST_RECEIVED_AT DATETIME    NOT NULL,
  LAST_MAX_SRC_SEQ BIGINT      NULL,
  LAST_ITEM_COUNT  INT         NOT NULL DEFAULT 0,
  LAG_DAYS         INT         NOT NULL DEFAULT 0,
  LOSS_FROM        VARCHAR(19) NULL,
  LOSS_TO          VARCHAR(19) NULL,
  LOSS_REPORTED_AT DATETIME    NULL,
  PRIMARY KEY (USERID, CLIENT_ID)
);

-- ---------------------------------------------------------------- 작업 로그 (업로드 원본 / 날짜별 정산 상태)
CREATE TABLE IF NOT EXISTS mlinkdw.user_joblog_source (
  USER_ID           VARCHAR(50)  NOT NULL,
  CLIENT_ID         VARCHAR(100) NOT NULL,
  JOB_DATE          VARCHAR(10)  NOT NULL,
  JOB_TYPE          VARCHAR(50)  NOT NULL,
  JOB_MAIN          VARCHAR(100) NOT NULL DEFAULT '',
  JOB_SUB           VARCHAR(100) NOT NULL DEFAULT '',
  JOBLOG_COUNT      INT          NOT NULL DEFAULT 0,
  SOURCE_SEQ        BIGINT       NULL,
  SOURCE_UPDATED_AT DATETIME     NOT NULL,
  RECEIVED_AT       DATETIME     NOT NULL,
  WORKSPACE_UUID    VARCHAR(64)  NULL,
  PRIMARY KEY (USER_ID, CLIENT_ID, JOB_DATE, JOB_TYPE, JOB_MAIN, JOB_SUB),
  KEY IX_UJS_USER_DATE (USER_ID, JOB_DATE)
);

-- STATUS: OPEN(새 날짜) / READY(정산 후 새 데이터) / SETTLED. AGG_JOBS: 날짜의 job type 별 합계 [{"jobtype","count"}]
CREATE TABLE IF NOT EXISTS mlinkdw.joblog_date_sync_state (
  USER_ID     VARCHAR(50) NOT NULL,
  JOB_DATE    VARCHAR(10) NOT NULL,
  STATUS      VARCHAR(10) NOT NULL,
  AGG_JOBS    LONGTEXT    NOT NULL,
  WAS_SETTLED TINYINT(1)  NOT NULL DEFAULT 0,
  SETTLED_AT  DATETIME    NULL,
  UPDATED_AT  DATETIME    NOT NULL,
  PRIMARY KEY (USER_ID, JOB_DATE)
);

-- ---------------------------------------------------------------- 크레딧
CREATE TABLE IF NOT EXISTS mlinkdw.creditmst (
  JOBTYPE    VARCHAR(50)    NOT NULL PRIMARY KEY,
  JOBNAME    VARCHAR(100)   NOT NULL,
  `DESC`     VARCHAR(300)   NULL,
  PRICE      DECIMAL(12, 4) NULL,
  PRICE2     DECIMAL(12, 4) NULL,
  DISPLAYSEQ INT            NOT NULL DEFAULT 0,
  BILL_TYPE  VARCHAR(20)    NULL
);

CREATE TABLE IF NOT EXISTS mlinkdw.creditmst_bill_override (
  ID        BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
  JOBTYPE   VARCHAR(50)  NOT NULL,
  START_DT  DATETIME     NOT NULL,
  END_DT    DATETIME     NULL,
  BILL_TYPE VARCHAR(20)  NOT NULL,
  SHOPCD    VARCHAR(20)  NULL,
  PLAN_ID   INT          NULL,
  REASON    VARCHAR(300) NULL,
  USE_YN    CHAR(1)      NOT NULL DEFAULT 'Y',
  REG_DT    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  REG_ID    VARCHAR(50)  NULL,
  KEY IX_OVERRIDE_JOBTYPE (JOBTYPE, START_DT)
);

CREATE TABLE IF NOT EXISTS mlink_db.credit_balances (
  id                   INT         NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id              VARCHAR(50) NOT NULL,
  total_credit         INT         NOT NULL DEFAULT 0,
  free_credit          INT         NOT NULL DEFAULT 0,
  event_credit         INT         NOT NULL DEFAULT 0,
  daily_renewal_credit INT         NOT NULL DEFAULT 0,
  subscription_credit  INT         NOT NULL DEFAULT 0,
  add_on_credit        INT         NOT NULL DEFAULT 0,
  last_daily_renewal   DATETIME    NULL,
  updated_at           DATETIME    NOT NULL DEFAULT CURRENT_TIMESTAMP,
  last_consumed_txn_id INT         NULL,
  last_consumed_date   DATETIME    NULL,
  UNIQUE KEY UX_CREDIT_BALANCES_USER (user_id)
);

CREATE TABLE IF NOT EXISTS mlink_db.credit_transactions (
  id                INT          NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id           VARCHAR(50)  NOT NULL,
  credit_type       VARCHAR(20)  NOT NULL,
  amount            INT          NOT NULL,
  balance_after     INT          NOT NULL,
  description       VARCHAR(300) NULL,
  reference_id      VARCHAR(100) NULL,
  reference_type    VARCHAR(30)  NULL,
  meta_data         LONGTEXT     NULL,
  created_at        DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  event_expiry_date DATETIME     NULL,
  KEY IX_CREDIT_TX_USER_REF (user_id, reference_type, reference_id)
);

CREATE TABLE IF NOT EXISTS mlink_db.subscription_credit_lots (
  id           BIGINT      NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id      VARCHAR(50) NOT NULL,
  plan_code    VARCHAR(50) NOT NULL,
  period_start DATETIME    NOT NULL,
  period_end   DATETIME    NOT NULL,
  KEY IX_LOTS_USER (user_id, period_start)
);

DELIMITER //

-- 하루치 작업 [{"jobtype","count"}] 의 과금액: count × PRICE, 그날 bill type 이 FREE 면 0 (활성 override 가 우선)
CREATE OR REPLACE FUNCTION mlink_db.fn_joblog_billable(p_jobs LONGTEXT, p_date DATE) RETURNS INT
READS SQL DATA
BEGIN
  RETURN (
    SELECT ROUND(IFNULL(SUM(j.cnt * IFNULL(m.PRICE, 0)), 0))
      FROM JSON_TABLE(IFNULL(p_jobs, '[]'), '$[*]' COLUMNS (
             jobtype VARCHAR(50) PATH '$.jobtype',
             cnt     INT         PATH '$.count')) j
      JOIN mlinkdw.creditmst m ON m.JOBTYPE = j.jobtype
     WHERE COALESCE((SELECT o.BILL_TYPE FROM mlinkdw.creditmst_bill_override o
                      WHERE o.JOBTYPE = j.jobtype AND o.USE_YN = 'Y'
                        AND DATE(o.START_DT) <= p_date
                        AND (o.END_DT IS NULL OR DATE(o.END_DT) >= p_date)
                      ORDER BY o.START_DT DESC, o.ID DESC LIMIT 1), m.BILL_TYPE, '') <> 'FREE');
END//

-- 차감 한 건(버킷 한 개)의 거래 기록
CREATE OR REPLACE PROCEDURE mlink_db.sp_joblog_txn(IN p_user VARCHAR(50), IN p_type VARCHAR(20), IN p_part INT,
                                                  INOUT p_balance INT, IN p_ref VARCHAR(10), IN p_lot BIGINT)
BEGIN
  IF p_part > 0 THEN
    SET p_balance = p_balance - p_part;
    INSERT INTO mlink_db.credit_transactions
      (user_id, credit_type, amount, balance_after, description, reference_id, reference_type, meta_data, created_at)
    VALUES (p_user, p_type, -p_part, p_balance, '작업 로그 사용 차감', p_ref, 'joblog',
            IF(p_lot IS NULL, JSON_OBJECT(), JSON_OBJECT('lot_id', p_lot)), NOW());
  END IF;
END//

-- 공통 차감 모델: 그날 이미 차감한 만큼을 빼고 차액만 free → event → subscription → add-on 순으로 차감.
-- p_write = 0 이면 계산만 한다 (미리보기).
CREATE OR REPLACE PROCEDURE mlink_db.sp_joblog_charge(
  IN p_user VARCHAR(50), IN p_date DATE, IN p_billable INT, IN p_allow_neg TINYINT, IN p_write TINYINT,
  OUT o_success BOOLEAN, OUT o_remaining INT, OUT o_error VARCHAR(255),
  OUT o_free INT, OUT o_event INT, OUT o_sub INT, OUT o_addon INT, OUT o_diff INT)
proc: BEGIN
  DECLARE v_free, v_event, v_sub, v_addon, v_total, v_already, v_need INT DEFAULT 0;
  DECLARE v_ref VARCHAR(10) DEFAULT DATE_FORMAT(p_date, '%Y-%m-%d');
  DECLARE v_lot BIGINT DEFAULT NULL;

  SET o_success = 0, o_remaining = 0, o_error = NULL, o_free = 0, o_event = 0, o_sub = 0, o_addon = 0, o_diff = 0;
  IF NOT EXISTS (SELECT 1 FROM mlink_db.credit_balances WHERE user_id = p_user) THEN
    SET o_error = CONCAT('크레딧 잔액 정보가 없습니다: ', IFNULL(p_user, ''));
    LEAVE proc;
  END IF;
  SELECT free_credit, event_credit, subscription_credit, add_on_credit, total_credit
    INTO v_free, v_event, v_sub, v_addon, v_total
    FROM mlink_db.credit_balances WHERE user_id = p_user FOR UPDATE;

  SELECT IFNULL(-SUM(amount), 0) INTO v_already FROM mlink_db.credit_transactions
   WHERE user_id = p_user AND reference_type = 'joblog' AND reference_id = v_ref;
  SET o_diff = IFNULL(p_billable, 0) - v_already;
  SET v_need = GREATEST(o_diff, 0);
  SET o_free = LEAST(GREATEST(v_free, 0), v_need);    SET v_need = v_need - o_free;
  SET o_event = LEAST(GREATEST(v_event, 0), v_need);  SET v_need = v_need - o_event;
  SET o_sub = LEAST(GREATEST(v_sub, 0), v_need);      SET v_need = v_need - o_sub;
  SET o_addon = LEAST(GREATEST(v_addon, 0), v_need);  SET v_need = v_need - o_addon;
  IF v_need > 0 THEN
    IF IFNULL(p_allow_neg, 0) = 0 THEN
      SET o_free = 0, o_event = 0, o_sub = 0, o_addon = 0, o_remaining = v_total,
          o_error = CONCAT('크레딧이 부족합니다 (필요 ', GREATEST(o_diff, 0), ', 잔액 ', v_total, ')');
      LEAVE proc;
    END IF;
    SET o_sub = o_sub + v_need;
  END IF;

  SET o_success = 1;
  SET o_remaining = v_total - (o_free + o_event + o_sub + o_addon);
  IF p_write = 1 AND o_free + o_event + o_sub + o_addon > 0 THEN
    SET v_lot = (SELECT id FROM mlink_db.subscription_credit_lots
                  WHERE user_id = p_user AND p_date BETWEEN DATE(period_start) AND DATE(period_end)
                  ORDER BY period_start DESC LIMIT 1);
    CALL mlink_db.sp_joblog_txn(p_user, 'free', o_free, v_total, v_ref, v_lot);
    CALL mlink_db.sp_joblog_txn(p_user, 'event', o_event, v_total, v_ref, v_lot);
    CALL mlink_db.sp_joblog_txn(p_user, 'subscription', o_sub, v_total, v_ref, v_lot);
    CALL mlink_db.sp_joblog_txn(p_user, 'add_on', o_addon, v_total, v_ref, v_lot);
    UPDATE mlink_db.credit_balances
       SET free_credit = free_credit - o_free,
           event_credit = event_credit - o_event,
           subscription_credit = subscription_credit - o_sub,
           add_on_credit = add_on_credit - o_addon,
           total_credit = free_credit + event_credit + subscription_credit + add_on_credit,
           last_consumed_txn_id = LAST_INSERT_ID(),
           last_consumed_date = NOW(),
           updated_at = NOW()
     WHERE user_id = p_user;
    SET o_remaining = (SELECT total_credit FROM mlink_db.credit_balances WHERE user_id = p_user);
  END IF;
END//

-- v1: 당일 누적 사용량(1 단위 = 1 크레딧) 차감
CREATE OR REPLACE PROCEDURE mlink_db.sp_settle_joblog_usage_and_preview(
  IN p_user VARCHAR(50), IN p_usage INT, IN p_date DATE, IN p_allow_neg TINYINT,
  OUT o_success BOOLEAN, OUT o_remaining INT, OUT o_error VARCHAR(255),
  OUT o_event INT, OUT o_sub INT, OUT o_addon INT, OUT o_free INT)
BEGIN
  DECLARE v_diff INT;
  DECLARE EXIT HANDLER FOR SQLEXCEPTION BEGIN ROLLBACK; RESIGNAL; END;
  START TRANSACTION;
  CALL mlink_db.sp_joblog_charge(p_user, IFNULL(p_date, CURDATE()), IFNULL(p_usage, 0), p_allow_neg, 1,
                                 o_success, o_remaining, o_error, o_free, o_event, o_sub, o_addon, v_diff);
  COMMIT;
END//

-- v2: 당일 작업 [{"jobtype","count"}] 을 creditmst 로 과금해 차감
CREATE OR REPLACE PROCEDURE mlink_db.sp_settle_joblog_usage_and_preview_v2(
  IN p_user VARCHAR(50), IN p_jobs LONGTEXT, IN p_date DATE, IN p_allow_neg TINYINT,
  OUT o_success BOOLEAN, OUT o_remaining INT, OUT o_error VARCHAR(255),
  OUT o_event INT, OUT o_sub INT, OUT o_addon INT, OUT o_free INT, OUT o_billable INT)
BEGIN
  DECLARE v_diff INT;
  DECLARE EXIT HANDLER FOR SQLEXCEPTION BEGIN ROLLBACK; RESIGNAL; END;
  SET p_date = IFNULL(p_date, CURDATE());
  SET o_billable = mlink_db.fn_joblog_billable(p_jobs, p_date);
  START TRANSACTION;
  CALL mlink_db.sp_joblog_charge(p_user, p_date, o_billable, p_allow_neg, 1,
                                 o_success, o_remaining, o_error, o_free, o_event, o_sub, o_addon, v_diff);
  COMMIT;
END//

-- 미리보기: 같은 계산, 쓰기 없음
CREATE OR REPLACE PROCEDURE mlink_db.sp_preview_joblog_credit(
  IN p_user VARCHAR(50), IN p_jobs LONGTEXT, IN p_date DATE, IN p_allow_neg TINYINT,
  OUT o_success BOOLEAN, OUT o_remaining INT, OUT o_error VARCHAR(255),
  OUT o_event INT, OUT o_sub INT, OUT o_addon INT, OUT o_free INT, OUT o_billable INT)
BEGIN
  DECLARE v_diff INT;
  SET p_date = IFNULL(p_date, CURDATE());
  SET o_billable = mlink_db.fn_joblog_billable(p_jobs, p_date);
  CALL mlink_db.sp_joblog_charge(p_user, p_date, o_billable, p_allow_neg, 0,
                                 o_success, o_remaining, o_error, o_free, o_event, o_sub, o_addon, v_diff);
END//

-- 미리보기 v2: + 그날을 덮는 구독 lot 의 plan_code / 기간
CREATE OR REPLACE PROCEDURE mlink_db.sp_preview_joblog_credit_v2(
  IN p_user VARCHAR(50), IN p_jobs LONGTEXT, IN p_date DATE, IN p_allow_neg TINYINT,
  OUT o_success BOOLEAN, OUT o_remaining INT, OUT o_error VARCHAR(255),
  OUT o_event INT, OUT o_sub INT, OUT o_addon INT, OUT o_free INT, OUT o_billable INT,
  OUT o_plan_code VARCHAR(50), OUT o_period_start DATE, OUT o_period_end DATE)
BEGIN
  DECLARE CONTINUE HANDLER FOR NOT FOUND BEGIN END;   -- no lot: the three stay null
  SET p_date = IFNULL(p_date, CURDATE());
  CALL mlink_db.sp_preview_joblog_credit(p_user, p_jobs, p_date, p_allow_neg,
                                         o_success, o_remaining, o_error, o_event, o_sub, o_addon, o_free, o_billable);
  SET o_plan_code = NULL, o_period_start = NULL, o_period_end = NULL;
  SELECT plan_code, DATE(period_start), DATE(period_end) INTO o_plan_code, o_period_start, o_period_end
    FROM mlink_db.subscription_credit_lots
   WHERE user_id = p_user AND p_date BETWEEN DATE(period_start) AND DATE(period_end)
   ORDER BY period_start DESC LIMIT 1;
END//

-- 업로드된 하루치 원본을 클라이언트 합산해 job type 별로 모으고, 날짜를 정산 대기로 표시
CREATE OR REPLACE PROCEDURE mlinkdw.sp_aggregate_user_joblog_for_date(IN p_user VARCHAR(50), IN p_date VARCHAR(10))
BEGIN
  DECLARE v_jobs LONGTEXT;
  SELECT JSON_ARRAYAGG(JSON_OBJECT('jobtype', t.JOB_TYPE, 'count', t.cnt) ORDER BY t.JOB_TYPE) INTO v_jobs
    FROM (SELECT JOB_TYPE, CAST(SUM(JOBLOG_COUNT) AS INT) AS cnt FROM mlinkdw.user_joblog_source
           WHERE USER_ID = p_user AND JOB_DATE = p_date GROUP BY JOB_TYPE) t;
  SET v_jobs = IFNULL(v_jobs, '[]');
  INSERT INTO mlinkdw.joblog_date_sync_state (USER_ID, JOB_DATE, STATUS, AGG_JOBS, WAS_SETTLED, UPDATED_AT)
  VALUES (p_user, p_date, 'OPEN', v_jobs, 0, NOW())
  ON DUPLICATE KEY UPDATE
    WAS_SETTLED = IF(STATUS = 'SETTLED' AND AGG_JOBS <> VALUES(AGG_JOBS), 1, WAS_SETTLED),
    STATUS = IF(STATUS = 'SETTLED' AND AGG_JOBS <> VALUES(AGG_JOBS), 'READY', STATUS),
    AGG_JOBS = VALUES(AGG_JOBS),
    UPDATED_AT = NOW();
END//

-- 지난 하루를 모아 둔 합계로 정산 (사용자별 named lock 으로 직렬화)
CREATE OR REPLACE PROCEDURE mlink_db.sp_settle_joblog_on_sync(
  IN p_user VARCHAR(50), IN p_date VARCHAR(10), IN p_asof DATE, IN p_allow_neg TINYINT,
  OUT o_action VARCHAR(30), OUT o_days INT, OUT o_amount INT, OUT o_diff INT, OUT o_error VARCHAR(255))
proc: BEGIN
  DECLARE v_lock VARCHAR(100) DEFAULT CONCAT('joblog_settle:', p_user);
  DECLARE v_day DATE DEFAULT STR_TO_DATE(p_date, '%Y-%m-%d');
  DECLARE v_status VARCHAR(10);
  DECLARE v_jobs LONGTEXT;
  DECLARE v_was TINYINT;
  DECLARE v_success BOOLEAN;
  DECLARE v_remaining, v_f, v_e, v_s, v_a INT;
  DECLARE EXIT HANDLER FOR SQLEXCEPTION BEGIN ROLLBACK; DO RELEASE_LOCK(v_lock); RESIGNAL; END;

  SET o_action = 'NONE', o_days = 0, o_amount = 0, o_diff = 0, o_error = NULL;
  IF IFNULL(GET_LOCK(v_lock, 1), 0) <> 1 THEN
    SET o_action = 'LOCK_FAIL', o_error = CONCAT('락 획득 실패: ', p_user);
    LEAVE proc;
  END IF;

  SELECT MAX(STATUS), MAX(AGG_JOBS), MAX(WAS_SETTLED) INTO v_status, v_jobs, v_was
    FROM mlinkdw.joblog_date_sync_state WHERE USER_ID = p_user AND JOB_DATE = p_date;
  IF v_status IS NULL THEN
    SET o_action = 'SKIP_NO_DATA';
  ELSEIF v_day >= IFNULL(p_asof, CURDATE()) OR NOW() < v_day + INTERVAL 1 DAY + INTERVAL 2 HOUR THEN
    SET o_action = 'SKIP_NOT_READY';
  ELSEIF v_status = 'SETTLED' THEN
    SET o_action = 'ALREADY_SETTLED';
  ELSE
    START TRANSACTION;
    CALL mlink_db.sp_joblog_charge(p_user, v_day, mlink_db.fn_joblog_billable(v_jobs, v_day), p_allow_neg, 1,
                                   v_success, v_remaining, o_error, v_f, v_e, v_s, v_a, o_diff);
    IF v_success THEN
      UPDATE mlinkdw.joblog_date_sync_state SET STATUS = 'SETTLED', SETTLED_AT = NOW(), UPDATED_AT = NOW()
       WHERE USER_ID = p_user AND JOB_DATE = p_date;
      SET o_action = IF(v_was = 1, 'REOPEN', 'SETTLED'), o_days = 1, o_amount = v_f + v_e + v_s + v_a;
    ELSE
      SET o_action = 'FAILED';
    END IF;
    COMMIT;
  END IF;
  DO RELEASE_LOCK(v_lock);
END//

DELIMITER ;
