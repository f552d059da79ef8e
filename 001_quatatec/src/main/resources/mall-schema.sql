-- The integral mall's tables (001_quatatec's entities and mappers), in the application's database.
CREATE TABLE IF NOT EXISTS integral_goods (
    id INT AUTO_INCREMENT PRIMARY KEY,
    merchant_id INT,
    goods_no VARCHAR(64),
    goods_name VARCHAR(255),
    shelf INT DEFAULT 1,
    classify_id VARCHAR(255),
    cover_img VARCHAR(512),
    banner_img_paths TEXT,
    hot INT DEFAULT 0,
    price BIGINT,
    upper_shelf_time DATETIME,
    restricted_num INT,
    actual_sales INT DEFAULT 0,
    distribution_mode VARCHAR(32),
    exchange_instructions TEXT,
    goods_details TEXT,
    exchange_status INT DEFAULT 0,
    exchange_count INT DEFAULT 0,
    is_whole_store INT,
    goods_type INT,
    total_stock INT DEFAULT 0,
    price_type VARCHAR(16),
    cash_price DECIMAL(12, 2),
    second_price BIGINT,
    second_cash_price DECIMAL(12, 2),
    integral_express_template_id INT,
    freight_type INT,
    default_freight DECIMAL(12, 2),
    video_url VARCHAR(512),
    video_picture_url VARCHAR(512),
    club_id VARCHAR(64),
    mbr_level_status TINYINT(1),
    mbr_level_ids VARCHAR(255),
    activity_judge TINYINT(1) DEFAULT 0,
    is_sale_flag INT DEFAULT 1
);

CREATE TABLE IF NOT EXISTS integral_goods_sku (
    id INT AUTO_INCREMENT PRIMARY KEY,
    goods_id INT,
    spec_names VARCHAR(255),
    spec_ids VARCHAR(255),
    sku_no VARCHAR(64),
    sku_img VARCHAR(512),
    price BIGINT,
    stock INT DEFAULT 0,
    enabled TINYINT(1) DEFAULT 1,
    cash_price DECIMAL(12, 2),
    second_price BIGINT,
    second_cash_price DECIMAL(12, 2),
    price_stock INT,
    cash_price_stock INT,
    cash_bonus_stock INT
);

CREATE TABLE IF NOT EXISTS integral_spec (
    id INT AUTO_INCREMENT PRIMARY KEY,
    pid INT,
    spec_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS integral_orders (
    id INT AUTO_INCREMENT PRIMARY KEY,
    order_no VARCHAR(64),
    order_status INT,
    merchant_id INT,
    sys_company_id BIGINT,
    member_code VARCHAR(64),
    member_card_no VARCHAR(64),
    member_name VARCHAR(64),
    member_phone VARCHAR(32),
    member_gender INT,
    level_name VARCHAR(64),
    good_id INT,
    good_no VARCHAR(64),
    good_sku_no VARCHAR(64),
    good_sku_spec_names VARCHAR(255),
    sale_quantity INT,
    goods_type INT,
    price_type VARCHAR(16),
    order_type VARCHAR(8),
    shipping_name VARCHAR(64),
    shipping_mobile VARCHAR(32),
    shipping_province VARCHAR(64),
    shipping_city VARCHAR(64),
    shipping_district VARCHAR(64),
    shipping_address VARCHAR(255),
    user_comments VARCHAR(255),
    order_remark VARCHAR(255),
    open_id VARCHAR(64),
    template_id VARCHAR(64),
    exchange_status VARCHAR(8),
    exchange_count VARCHAR(8),
    self_pick_time_str VARCHAR(64),
    is_deliver_check VARCHAR(8),
    deliver_auditor_mark VARCHAR(255),
    distributor_name VARCHAR(64),
    store_id INT,
    store_code VARCHAR(64),
    store_name VARCHAR(64),
    gmt_create DATETIME,
    gmt_modified DATETIME,
    order_time DATETIME,
    goods_name VARCHAR(255),
    cover_img VARCHAR(512),
    sale_integral BIGINT,
    sale_price DECIMAL(12, 2),
    UNIQUE KEY uk_integral_orders_order_no (order_no)
);

CREATE TABLE IF NOT EXISTS integral_refund_order (
    id INT AUTO_INCREMENT PRIMARY KEY,
    refund_no VARCHAR(64),
    merchant_id INT,
    order_no VARCHAR(64),
    order_detail_id INT,
    refund_type INT,
    refund_reason VARCHAR(255),
    auditor VARCHAR(64),
    refund_shipping_company VARCHAR(64),
    refund_company_code VARCHAR(64),
    refund_shipping_no VARCHAR(64),
    gmt_create DATETIME
);

CREATE TABLE IF NOT EXISTS integral_activity (
    integral_activity_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_brand_id BIGINT,
    sys_company_id BIGINT,
    activity_range TINYINT,
    activity_status TINYINT(1) DEFAULT 1,
    valid TINYINT(1) DEFAULT 1,
    auto_label_id BIGINT,
    begin_time DATETIME,
    end_time DATETIME,
    alert_img VARCHAR(512),
    alert_status TINYINT(1),
    alert_type TINYINT,
    display_in_not_activity TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS integral_activity_goods (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_id BIGINT,
    goods_id INT,
    goods_type INT
);

CREATE TABLE IF NOT EXISTS seckill_activity_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_code VARCHAR(64),
    activity_name VARCHAR(128),
    begin_time DATETIME,
    end_time DATETIME,
    activity_status TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS seckill_activity_goods (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_code VARCHAR(64),
    goods_id INT,
    activity_price_type VARCHAR(16),
    activity_price BIGINT,
    activity_cash_price DECIMAL(12, 2),
    activity_second_price BIGINT,
    activity_second_cash_price DECIMAL(12, 2)
);

CREATE TABLE IF NOT EXISTS seckill_activity_sku (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_code VARCHAR(64),
    goods_id INT,
    sku_no VARCHAR(64),
    price_stock INT DEFAULT 0,
    cash_stock INT DEFAULT 0,
    cash_bonus_stock INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS seckill_activity_conpon (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_code VARCHAR(64),
    exchange_id BIGINT,
    activity_stock INT DEFAULT 0,
    quantity_redeemed INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS seckill_activity_order_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_code VARCHAR(64),
    member_code VARCHAR(64),
    goods_id INT,
    sku_no VARCHAR(64),
    order_no VARCHAR(64),
    sale_quantity INT,
    gmt_create DATETIME
);

CREATE TABLE IF NOT EXISTS integral_activity_order_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    activity_id BIGINT,
    member_code VARCHAR(64),
    goods_id INT,
    goods_type INT,
    order_no VARCHAR(64),
    sale_quantity INT,
    gmt_create DATETIME
);
