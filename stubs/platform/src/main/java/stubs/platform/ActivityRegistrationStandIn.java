// Stands in for the marketing-centre service's activity registration: it keeps signups in their table,
// t_mkt_activity_signup, which the applet service reads in the same database.
package stubs.platform;

import java.util.Map;

import javax.annotation.Resource;

import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ActivityRegistrationStandIn {

    @Resource
    private JdbcTemplate jdbc;

    @PostMapping("/activityRegistrationServiceRpc/signup")
    public ResponseData<Object> signup(@RequestBody Map<String, Object> signup) {
        jdbc.update("INSERT INTO t_mkt_activity_signup (mkt_activity_code, mbr_member_code, signup_user_phone, valid) VALUES (?, ?, ?, ?)",
                signup.get("mktActivityCode"), signup.get("mbrMemberCode"), signup.get("signupUserPhone"), signup.get("valid"));
        return new ResponseData<>();
    }

    /** Whether the member signed up for the activity. */
    @GetMapping("/activityRegistrationServiceRpc/signuped")
    public ResponseData<Boolean> signuped(@RequestParam("activityCode") String activityCode, @RequestParam("memberCode") String memberCode) {
        return new ResponseData<>(jdbc.queryForObject("SELECT COUNT(*) > 0 FROM t_mkt_activity_signup WHERE mkt_activity_code = ? AND mbr_member_code = ? AND valid = 1",
                Boolean.class, activityCode, memberCode));
    }
}
