-- The application's tables (MariaDB), created where absent at every start (spring.sql.init).
CREATE TABLE IF NOT EXISTS black_list (
    black_list_id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    black_list_date VARCHAR(32)
);
