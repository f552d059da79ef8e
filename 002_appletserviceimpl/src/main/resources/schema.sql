-- The application's tables (MariaDB), created where absent at every start (spring.sql.init).
CREATE TABLE IF NOT EXISTS black_list (
    black_list_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    black_list_date VARCHAR(32)
);

-- The applet-configuration and marketing tables (applet resources, templates, themes, functions, VIP cards
-- and privileges, recharge, questionnaires, coupon exchange, year-end activity, activity registration).
CREATE TABLE IF NOT EXISTS applet_brand_function_rel (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_brand_id BIGINT,
    applet_function_id BIGINT,
    custom_function_name VARCHAR(255),
    customer_name TINYINT(1),
    customer_text TINYINT(1),
    function_logo VARCHAR(255),
    customer_url VARCHAR(255),
    is_bottom TINYINT(1) DEFAULT 0,
    sort INT,
    valid TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS applet_brand_template_rel (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_brand_id BIGINT,
    applet_template_id BIGINT,
    isok_bottom TINYINT(1) DEFAULT 0,
    valid TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS applet_brand_theme (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_brand_id BIGINT,
    theme_style VARCHAR(255),
    valid TINYINT(1)
);
CREATE TABLE IF NOT EXISTS applet_function (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    function_code VARCHAR(64),
    function_name VARCHAR(255),
    function_url VARCHAR(255),
    function_logo_one VARCHAR(255),
    modular VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS applet_no_auth_page (
    id INT AUTO_INCREMENT PRIMARY KEY,
    page_url VARCHAR(255),
    valid TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS applet_resources (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_brand_id BIGINT,
    modular_code VARCHAR(255),
    modular_type VARCHAR(255),
    modular_content TEXT,
    sort INT,
    is_share_img TINYINT(1),
    valid TINYINT(1)
);
CREATE TABLE IF NOT EXISTS applet_template (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    template_code VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS applet_vip_card_privilege (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS applet_vip_cart (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    applet_vip_card_id BIGINT,
    sys_brand_id BIGINT,
    grade_id BIGINT,
    reveal TINYINT,
    is_img TINYINT(1),
    card_style VARCHAR(255),
    valid TINYINT(1)
);
CREATE TABLE IF NOT EXISTS applet_vip_privilege_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_brand_id BIGINT,
    mbr_level_id BIGINT,
    valid TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS applet_vip_privilege (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    applet_vip_card_id BIGINT,
    applet_vip_privilege_id BIGINT,
    privilege_logo VARCHAR(255),
    valid TINYINT(1),
    sort INT
);
CREATE TABLE IF NOT EXISTS integral_recharge_config (
    apcid BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_brand_id BIGINT,
    ratio_money VARCHAR(255),
    ratio_integral VARCHAR(255),
    valid TINYINT(1)
);
CREATE TABLE IF NOT EXISTS mkt_convert_coupon_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS mkt_coupon_integral_exchange (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    exchange_code VARCHAR(255),
    sales_status INT,
    valid TINYINT(1)
);
CREATE TABLE IF NOT EXISTS sys_qi_niu_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS sys_recharge_order (
    arcoid BIGINT AUTO_INCREMENT PRIMARY KEY,
    quatatec_trade_no VARCHAR(255),
    out_trade_no VARCHAR(255),
    plat_serial_num VARCHAR(255),
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    member_code VARCHAR(255),
    open_id VARCHAR(255),
    app_id VARCHAR(255),
    pay_type INT,
    recharge_money DECIMAL(12,2),
    give_money DECIMAL(12,2),
    total_fee INT,
    status INT,
    pay_service_status VARCHAR(255),
    call_business_status VARCHAR(255),
    create_date DATETIME,
    modified_date DATETIME,
    attach TEXT
);
CREATE TABLE IF NOT EXISTS sys_year_end_act_record (
    record_id INT AUTO_INCREMENT PRIMARY KEY,
    brand_id BIGINT,
    inviter_name VARCHAR(255),
    inviter_card_no VARCHAR(255),
    invitee_name VARCHAR(255),
    invitee_card_no VARCHAR(255),
    invitee_open_card_store_id BIGINT,
    invitee_open_card_guide_id BIGINT,
    invitee_service_store_id BIGINT,
    invitee_service_guide_id BIGINT,
    create_time DATETIME
);
CREATE TABLE IF NOT EXISTS t_mkt_activity_registration (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_code VARCHAR(64),
    activity_type INT,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    is_signup_no_member TINYINT(1) DEFAULT 0,
    registration_fee INT DEFAULT 0,
    custom_properties TEXT COMMENT 'JSON array of {propertyName, required}',
    valid TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS t_mkt_activity_signup (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    mkt_activity_code VARCHAR(64),
    mbr_member_code VARCHAR(64),
    signup_user_phone VARCHAR(32),
    valid TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS member_questionnaire_temp (
    card_no VARCHAR(64),
    type VARCHAR(32)
);
