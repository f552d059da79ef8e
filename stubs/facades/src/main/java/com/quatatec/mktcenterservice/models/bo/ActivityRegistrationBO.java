// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import com.quatatec.members.facade.models.ExtendPropertyModel;
import com.quatatec.mktcenterservice.models.vo.ActivityVO;
import java.util.List;
import lombok.Data;

@Data
public class ActivityRegistrationBO {

    private ActivityVO activityVO;
    private RegistrationActivity activity;

    /** The activity's registration settings, which the caller copies onto its own view. */
    @Data
    public static class RegistrationActivity {

        private List<ExtendPropertyModel> customProperties;
        private Boolean isSignupNoMember;
        private Integer registrationFee;
    }
}
