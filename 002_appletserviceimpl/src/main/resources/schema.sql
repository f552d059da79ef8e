-- The application's tables (MariaDB), created where absent at every start (spring.sql.init).
-- Wallet, circle coins, gifts and their records (user_id is the owner, or the giver of a gift).
CREATE TABLE IF NOT EXISTS amount (
    amount_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    amount_count DOUBLE
);
CREATE TABLE IF NOT EXISTS cash_transaction_record (
    cash_transaction_record_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    cash_transaction_record_amount DOUBLE,
    cash_transaction_record_date VARCHAR(32),
    cash_transaction_record_sig INT,
    cash_transaction_record_type VARCHAR(64),
    -- 1: money in, 2: money out
    cash_transaction_record_count INT,
    cash_transaction_record_orde VARCHAR(64),
    pay_time VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS circle_coin (
    circle_coin_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    circle_coin_count INT
);
CREATE TABLE IF NOT EXISTS circle_coin_transaction (
    circle_coin_transaction_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    circle_coin_transaction_date VARCHAR(32),
    circle_coin_transaction_type VARCHAR(64),
    -- '2': coins bought, '1': coins spent
    circle_coin_transaction_count VARCHAR(8),
    circle_coin_transaction_amount INT,
    circle_coin_transaction_sig INT
);
CREATE TABLE IF NOT EXISTS gift (
    gift_id INT AUTO_INCREMENT PRIMARY KEY,
    gift_name VARCHAR(64),
    gift_imgph VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS gift_record (
    gift_record_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    receive_gifts_id INT,
    gift_id INT,
    gift_record_name VARCHAR(64),
    gift_record_img VARCHAR(255),
    gift_record_the_price INT,
    -- '0': held by the receiver, '1': withdrawn
    gift_record_sig VARCHAR(8),
    gift_record_date VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS app_version (
    app_version_id INT AUTO_INCREMENT PRIMARY KEY,
    app_id INT,
    version INT
);
CREATE TABLE IF NOT EXISTS code (
    code_number VARCHAR(16),
    user_phone_number VARCHAR(32),
    code_date VARCHAR(32)
);

-- Relations between users: user_id is the one who blocks, visits, follows, mutes.
CREATE TABLE IF NOT EXISTS black_list (
    bklt_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    -- the blocked user
    black_list_id INT,
    black_list_date VARCHAR(32)
);

-- Users, their roles, groups, red packets, teams and the rest of the social app's own tables.
CREATE TABLE IF NOT EXISTS user (
    user_id INT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(64),
    user_phone_number VARCHAR(32),
    user_password VARCHAR(64),
    user_nikename VARCHAR(64),
    user_picture VARCHAR(255),
    user_all_img VARCHAR(1024),
    user_birthday VARCHAR(32),
    user_sex VARCHAR(8),
    user_sig VARCHAR(255),
    user_wechat VARCHAR(64),
    user_qq VARCHAR(64),
    user_pay_ment VARCHAR(64),
    user_redenvlope_password VARCHAR(64),
    user_juli INT DEFAULT 0,
    user_online VARCHAR(8),
    line_flag INT,
    user_stealth VARCHAR(8),
    latttud DOUBLE,
    longitud DOUBLE
);
CREATE TABLE IF NOT EXISTS user_role (
    user_role_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    role_id INT
);
CREATE TABLE IF NOT EXISTS `group` (
    group_id VARCHAR(64) PRIMARY KEY,
    group_number VARCHAR(32),
    group_date VARCHAR(32),
    group_member_number INT,
    group_announcement VARCHAR(255),
    group_data VARCHAR(255),
    group_name VARCHAR(64),
    group_address VARCHAR(255),
    group_latttud DOUBLE,
    group_longitud DOUBLE,
    group_count INT,
    group_agt VARCHAR(16),
    group_type VARCHAR(32),
    user_id INT,
    group_all_img VARCHAR(1024),
    group_sig VARCHAR(8),
    group_qrcode INT,
    group_private INT DEFAULT 0,
    group_start INT
);
CREATE TABLE IF NOT EXISTS user_group (
    group_id VARCHAR(64),
    user_id INT,
    user_admin_sig VARCHAR(8),
    user_group_sig VARCHAR(32),
    user_group_name VARCHAR(64),
    user_group_date VARCHAR(32),
    ban INT,
    ban_start_time VARCHAR(32),
    ban_end_time VARCHAR(32),
    group_admin_id VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS group_announcement (
    group_announcement_id INT AUTO_INCREMENT PRIMARY KEY,
    group_id VARCHAR(64),
    user_id INT,
    group_announcement_name TEXT,
    group_announcement_date VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS imprint (
    imprint_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    imprint_content VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS member (
    member_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    meber_type INT,
    member_moths INT,
    member_sig INT,
    member_amount DOUBLE,
    member_start_date VARCHAR(32),
    member_end_date VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS member_count (
    member_count_id INT AUTO_INCREMENT PRIMARY KEY,
    member_count_number INT
);
CREATE TABLE IF NOT EXISTS members (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    mbr_member_id BIGINT,
    member_code VARCHAR(64),
    name VARCHAR(64),
    phone VARCHAR(32),
    openid VARCHAR(64),
    count_integral INT,
    sys_company_id BIGINT,
    brand_id BIGINT,
    valid TINYINT(1)
);
CREATE TABLE IF NOT EXISTS not_dynamic (
    not_dynamic_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    not_dynamic_fw_id INT
);
CREATE TABLE IF NOT EXISTS ras_type (
    ras_type_id INT AUTO_INCREMENT PRIMARY KEY,
    ras_type_name VARCHAR(64),
    ras_type_value VARCHAR(2048)
);
CREATE TABLE IF NOT EXISTS send_pack (
    id INT AUTO_INCREMENT PRIMARY KEY,
    message_id VARCHAR(64),
    send_id INT,
    money INT,
    pack_num INT,
    pack_type INT,
    pack_dic VARCHAR(255),
    pack_status INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS revice_pack (
    id VARCHAR(64) PRIMARY KEY,
    pack_id INT,
    money INT,
    flag INT,
    rule_user_id INT,
    user_id INT
);
CREATE TABLE IF NOT EXISTS rule_red_pack (
    id VARCHAR(64) PRIMARY KEY,
    group_id VARCHAR(64),
    user_id INT,
    user_name VARCHAR(64),
    money INT
);
CREATE TABLE IF NOT EXISTS spotfa_bulous (
    spotfa_bulous_id INT AUTO_INCREMENT PRIMARY KEY,
    dynamic_id INT,
    user_id INT,
    spotfa_bulous_sig VARCHAR(8)
);
CREATE TABLE IF NOT EXISTS topic (
    topic_id INT AUTO_INCREMENT PRIMARY KEY,
    topic_name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS user_team (
    id VARCHAR(64) PRIMARY KEY,
    user_id INT,
    name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS vehicle (
    vehicle_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    vehicle_name VARCHAR(64)
);
-- Stores where integral-mall coupons may be picked up (LocalHandwrittenMapper).
CREATE TABLE IF NOT EXISTS t_sys_store_integral_mall_pick_up (
    id INT AUTO_INCREMENT PRIMARY KEY,
    store_code VARCHAR(64),
    valid TINYINT(1)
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
-- the marketing centre's activities, as the registration list reads them
CREATE TABLE IF NOT EXISTS t_mkt_activity (
    activity_code VARCHAR(64) PRIMARY KEY,
    activity_name VARCHAR(255),
    start_time DATETIME,
    end_time DATETIME,
    activity_info TEXT,
    activity_detail_img VARCHAR(512),
    activity_status INT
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
CREATE TABLE IF NOT EXISTS data_visitor (
    dvt_id INT AUTO_INCREMENT PRIMARY KEY,
    -- the visited user
    data_visitor_id INT,
    user_id INT,
    data_visitor_date VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS do_not_disturb (
    user_id INT,
    do_not_disturb_be_user_id INT
);
CREATE TABLE IF NOT EXISTS follow (
    fw_id INT AUTO_INCREMENT PRIMARY KEY,
    -- the followed user
    follow_id INT,
    user_id INT,
    -- '0': one way, '1': both ways, '3': fan removed
    fw_sig VARCHAR(8),
    follow_name VARCHAR(64),
    fans_name VARCHAR(64),
    follow_guan_xi VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS friends (
    fn_id INT AUTO_INCREMENT PRIMARY KEY,
    friends_id INT,
    -- the friend of friends_id
    user_id INT,
    friends_name VARCHAR(64),
    -- the user's team (UserTeamMapper) the friend is in
    team_id VARCHAR(64)
);

-- Posts (dynamics), their comments and likes; group announcements' comments and likes.
CREATE TABLE IF NOT EXISTS dynamic (
    dynamic_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    dynamic_content TEXT,
    dynamic_topict VARCHAR(64),
    dynamic_picture TEXT,
    -- '公开' public, '隐私' only the author
    dynamic_sate VARCHAR(16),
    dynamic_date VARCHAR(32),
    dynamic_read VARCHAR(16),
    dynamic_distance VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS comment (
    comment_id INT AUTO_INCREMENT PRIMARY KEY,
    dynamic_id INT,
    user_id INT,
    comment_date VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS comment_spotfa_bulous (
    comment_id INT,
    user_id INT
);
CREATE TABLE IF NOT EXISTS expression (
    expression_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT
);
CREATE TABLE IF NOT EXISTS announcement_commt (
    group_announcement_id INT,
    user_id INT,
    announcement_commt_date VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS announcement_spotfa_bulous (
    group_announcement_id INT,
    user_id INT,
    announcement_sig VARCHAR(8)
);
