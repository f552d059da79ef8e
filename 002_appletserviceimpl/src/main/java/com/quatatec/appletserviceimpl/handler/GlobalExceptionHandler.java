/*
 * Turns exceptions thrown by controllers into response bodies instead of error pages. Spring picks
 * the handler whose declared exception type is closest to the thrown one, so the two specific
 * handlers below take precedence over the catch-all Exception handler. The catch-all handler
 * passes through the ready-made result of a LogicException, and logs and masks every other error.
 */
package com.quatatec.appletserviceimpl.handler;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 全局异常处理器
 */
@ControllerAdvice
public class GlobalExceptionHandler {

    /**
     * Only the catch-all and AppletQuatatecException handlers write to this logger; validation
     * failures are answered without logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(Exception.class)
    @ResponseBody
    public Object logicExceptionHandler(HttpServletRequest request, Exception e, HttpServletResponse response) {
        // Starts from a generic failure answer with code -1, which is kept for any exception that
        // is not a LogicException.
        ResponseData result = new ResponseData();
        result.setCode(-1);
        result.setMessage("系统升级中，请稍后再试");
        if (e instanceof LogicException) {
            LogicException logicException = (LogicException)e;
            // A LogicException supplies its whole response object, replacing the default code and
            // message.
            result = logicException.getResult();
        } else {
            // Unexpected errors are logged with their stack trace while the caller only sees the
            // generic message.
            logger.error("系统异常:" + e.getMessage(), e);
        }
        // The result is converted to a fastjson structure, not returned as the ResponseData object
        // itself.
        return JSONObject.toJSON(result);
    }

    /**
     * AppletQuatatecException 处理
     */
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler({ AppletQuatatecException.class })
    @ResponseBody
    public ResponseData<Object> handleAppletQuatatecException(AppletQuatatecException e)
    {
        // Only the message is logged here, without the stack trace.
        logger.error(e.getMessage());
        ResponseData<Object> responseData=new ResponseData<>();
        // The exception's own code is passed through, and the HTTP status stays 200 because of
        // @ResponseStatus(OK).
        responseData.setCode(e.getCode());
        responseData.setMessage(e.getMessage());
        return responseData;
    }

    /**
     * 参数校验失败处理
     */
    @ExceptionHandler({ MethodArgumentNotValidException.class})
    @ResponseBody
    public ResponseData<Object> handleMethodArgumentNotValidException(MethodArgumentNotValidException e)
    {
        ResponseData<Object> responseData=new ResponseData<>();
        responseData.setCode(-1);
        // The message is the exception's full text, not a per-field summary.
        responseData.setMessage(e.getMessage());
        return responseData;
    }

}
