package com.melvitix.activity.controller;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 命令类 对于相同的活动UI，命令通过一个命令类来统一的传递消息
 * 
 */
public class Command {

  public int _cmdKey = 0;
  public int _isSuccess = 0;
  public Object _param = null;
  public Object _resData = null;
  public String _stateCode = null;
  public Handler _handler = null;

  /**
   * When true and a waiting handler is set, addCommand shows a waiting dialog and tracks this
   * command for cancellation.
   */
  public boolean _isWaiting = true;
  public boolean _isCancel = false;
  public long _id;

  public int _waitingResId = -1;
  public String _waitingMsg = null;

  /** Last id given out, so that no two commands share one. */
  private static final AtomicLong _lastId = new AtomicLong();

  public int _ReconnectNum = 0;
  public boolean _isFlashCache = false;

  /**
   * 构造函数
   * 
   * @param cmdKey
   *          命令字
   * @param handler
   *          处理该命令的活动的handler
   */
  public Command(int cmdKey, Handler handler) {
    _cmdKey = cmdKey;
    _handler = handler;
    // Controller matches waiting and cancelled commands by this id alone.
    _id = _lastId.incrementAndGet();
  }

}
