// Stand-in for the integral-mall service: its answer envelope.
package stubs.platform.mall;

import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;

/** The integral mall's envelope: code 0 with the data. */
final class MallAnswers {

    private MallAnswers() {
    }

    static <T> ResponseData<T> data(T data) {
        ResponseData<T> answer = new ResponseData<>();
        answer.setCode(Result.SUCCESS_CODE);
        answer.setMessage("success");
        answer.setData(data);
        return answer;
    }
}
