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
    friends_name VARCHAR(64)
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
