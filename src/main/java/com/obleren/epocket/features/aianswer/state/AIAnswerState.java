package com.obleren.epocket.features.aianswer.state;

/**
 * Nothing in this enum restricts which state may follow which.
 */
public enum AIAnswerState {

    // 等待
    LOADING,

    // 流式传输中
    STREAMING,

    // 传输结束
    FINISHED,
    
    // 用户取消了回答
    CANCELED,
    
    // 错误
    ERROR
}
