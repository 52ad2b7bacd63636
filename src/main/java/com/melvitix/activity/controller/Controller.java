/*
 * Queues UI requests and runs them on two background worker threads, handing each result back to
 * the handler carried by the command. addCommand shows a waiting dialog through the current
 * activity handler and appends to the queue; workers pull with getCommand and run executeCmd, and
 * executeComCmd picks an Operation call from the command key. A list of waiting commands, guarded
 * by the controller's monitor, ties the dialog, cancellation and result delivery together: entries
 * are added on enqueue and removed once a result or failure is reported. cancelCmd only flags
 * entries, and the checks before and after the request turn a flagged command into a failure
 * report.
 */
package com.melvitix.activity.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.melvitix.activity.BaseActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 这是工程的主类，所有的任务命令都从这里传递，包括任务命令的请求和结果的传递；这里包含了所有的线程 对于命令的获取、初始化、放入队列、执行和传递结果给相应的UI
 */
public class Controller {

  /** 控制层控制实例 */
  private static Controller controller = null;

  /** 命令传递的队列 */
  private final List<Object> _commandList = new ArrayList<Object>();

  /** 线程池的线程个数 */
  private final int _threadNum = 2;

  /** 线程池数组 */
  private final ControlThread[] _threads = new ControlThread[_threadNum];

  /** 等待层handler */
  private Handler _activityHandler = null;

  /** 当前活动 */
  public BaseActivity _baseActivity = null;

  /**
   * Same object as _baseActivity, kept as an Activity because it is the context passed to every
   * Operation call.
   */
  public Activity _activity = null;

  /** 装等待框队列 (worker threads and the UI thread share it: used only under this controller's lock) */
  private final ArrayList<Command> _waitingCmds = new ArrayList<Command>();

  /** 是否忽略图片下载 */
  private boolean _isNotRequestImage = false;

  /** 控制层构造函数 */
  private Controller() {
    // The worker threads start as soon as the single instance is built, so they poll the queue
    // from the first getInstance call.
    init();
  }

  /**
   * 控制层初始化控制实例
   * 
   * @return 如果初始化成功，返回控制层实例
   */
  public static Controller getInstance() {
    if (controller == null) {
      controller = new Controller();
    }
    return controller;
  }

  /**
   * 设置等待层的handler
   * 
   * @param activityHandler
   *          等待层handler
   * @param baseActivity
   *          传值对象
   */
  public void set_activityHandler(Handler activityHandler, BaseActivity baseActivity) {
    // Whatever handler and activity are set last receive the waiting-dialog messages and serve as
    // the Operation context for all later executions, including commands already queued.
    _activityHandler = null;
    _baseActivity = null;
    _activity = null;

    _activityHandler = activityHandler;
    _baseActivity = baseActivity;
    _activity = _baseActivity;

  }

  /**
   * 向任务列表中增加命令
   * 
   * @param cmd
   *          增加的对象
   */
  public synchronized void addCommand(Object cmd) {
    if (cmd instanceof Command) {
      Command tmpCmd = (Command) cmd;
      // Only commands that want a dialog and arrive while an activity handler is set are tracked;
      // untracked commands are never matched by the cancel checks, so cancelCmd has no effect on
      // them.
      if (_activityHandler != null && tmpCmd._isWaiting) {
        _waitingCmds.add(tmpCmd);
        Message msg = Message.obtain();
        msg.what = Constant.STARTWAITIG;
        msg.arg1 = tmpCmd._waitingResId;
        msg.obj = tmpCmd._waitingMsg;
        _activityHandler.sendMessage(msg);
      }
    }
    _commandList.add(cmd);
  }

  /**
   * 当后台线程需要请求任务时，通过该函数来获取 忽略图片下载时直接取队首对象并移除
   * 否则 遍历队列取出第一个Command对象
   */
  private synchronized Object getCommand() {
    Object command = null;
    if (_commandList.size() > 0) {
      // In this mode the head is taken whatever its type; a non-Command object is then dropped,
      // because executeCmd ignores it.
      if (_isNotRequestImage) {
        command = _commandList.get(0);
        _commandList.remove(command);
      } else {
        // Otherwise only Command objects are removed and other objects stay queued. If none is a
        // Command, the last element inspected is returned without removal, and executeCmd ignores
        // it.
        int size = _commandList.size();
        for (int i = 0; i < size; i++) {
          command = _commandList.get(i);
          if (command instanceof Command) {
            _commandList.remove(command);
            return command;
          }
        }
      }
    }
    return command;
  }

  /**
   * 后台任务线程初始化 threadNum决定启动的线程数 获取命令 在获得命令后，执行命令，直到取完位置 当命令列表的命令都完成后，线程进入休眠状态
   */
  private void init() {
    for (int i = 0; i < _threadNum; i++) {
      _threads[i] = new ControlThread() {
        @Override
        public void run() {
          // A returned item is followed by a 100 ms pause and an empty queue by a 500 ms one;
          // clearing _isRun stops the loop only after the current pause ends.
          while (_isRun) {
            Object command = getCommand();
            if (command != null) {
              executeCmd(command);
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } else {
              try {
                _isSleep = true;
                Thread.sleep(500);
                _isSleep = false;
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        }
      };
      _threads[i].start();
    }
  }

  /**
   * 执行命令
   * 
   * @param cmd
   *          执行的对象
   */
  private void executeCmd(Object cmd) {
    // Not synchronized, so the network request in executeComCmd runs outside the controller lock
    // and both workers can run requests at the same time.
    Message msg = null;
    if ((cmd instanceof Command)) {
      try {
        Command tmpCmd = (Command) cmd;
        // A command cancelled before it starts has already been reported as failed by isCancelCmd,
        // and no dialog-stop message is sent.
        if (!isCancelCmd(tmpCmd)) {
          try {
            msg = executeComCmd(tmpCmd);
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          }
          // This second check also removes the command from the waiting list; if the command was
          // cancelled meanwhile, the result is delivered flagged as failure and hitDialog is
          // skipped.
          if (!isCancelCmd(msg)) {
            if (tmpCmd._handler != null) {
              if (msg != null) {
                tmpCmd._handler.sendMessage(msg);
              } else {
                // A null result, from a key with no branch or a caught FileNotFoundException,
                // becomes a failure report with state code -1.
                comonnResponseFailure(tmpCmd, null);
              }
            }
            hitDialog();
          }
        }
      } catch (Exception e) {
        // Any other exception, including the IO exceptions executeComCmd declares, closes the
        // dialog and reports failure with state code -1.
        hitDialog();
        comonnResponseFailure((Command) cmd, null);
        e.printStackTrace();
      }
    }
  }

  /**
   * 判断是否进行接下来的操作
   * 
   * @param cmd
   *          判断的Object
   * @return 是否取消命令
   */
  private synchronized boolean isCancelCmd(Command cmd) {
    Iterator<Command> it = _waitingCmds.iterator();
    while (it.hasNext()) {
      try {
        Command tmpCmd = it.next();
        // Only a cancelled match is reported and removed (by comonnResponseFailure). An
        // uncancelled one stays until its result is checked.
        if (tmpCmd._id == cmd._id) {
          // comonnResponseFailure removes entries through its own iterator; returning right after
          // it keeps this iterator from being used on the modified list, which would throw
          // ConcurrentModificationException.
          if (tmpCmd._isCancel) {
            comonnResponseFailure(cmd, null);
            return true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * 判断是否进行接下来的操作
   * 
   * @param msg
   *          命令执行结果消息
   * @return 是否取消命令
   */
  private synchronized boolean isCancelCmd(Message msg) {
    if (msg != null) {
      // Relies on each Operation result carrying its Command in msg.obj; the match is made by _id.
      Command cmd = (Command) msg.obj;
      Iterator<Command> it = _waitingCmds.iterator();
      while (it.hasNext()) {
        try {
          Command tmpCmd = it.next();
          if (tmpCmd._id == cmd._id) {
            if (tmpCmd._isCancel) {
              // The operation's own message is sent, so the handler sees its usual what and obj,
              // but with _isSuccess set to FAILURE.
              cmd._isSuccess = Constant.FAILURE;
              cmd._handler.sendMessage(msg);
              it.remove();
              return true;
            } else {
              it.remove();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * 取消等待框
   */
  private void hitDialog() {
    if (_activityHandler != null) {
      Message msg1 = Message.obtain();
      msg1.what = Constant.STOPWAITING;
      _activityHandler.sendMessage(msg1);
    }
  }

  /**
   * 当网络发生异常 将命令标记为失败并通知其handler
   * 
   * @param cmd
   *          失败的命令
   * @param code
   *          状态码，为null时使用"-1"
   */
  private synchronized void comonnResponseFailure(Command cmd, String code) {
    Iterator<Command> it = _waitingCmds.iterator();
    while (it.hasNext()) {
      try {
        Command tmpCmd = it.next();
        // Every entry with this id is removed, cancelled or not; a cancelled one also has its
        // reconnect count reset to 0.
        if (tmpCmd._id == cmd._id) {
          if (tmpCmd._isCancel) {
            tmpCmd._ReconnectNum = 0;
            it.remove();
            continue;
          } else {
            it.remove();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The failure message uses the command key as what and the command as obj, so the handler
    // tells failure apart by _isSuccess and _stateCode; a null code gives "-1".
    Message msg = Message.obtain();
    if (null == code) {
      cmd._stateCode = "-1";
    } else {
      cmd._stateCode = code;
    }
    cmd._isSuccess = Constant.FAILURE;
    msg.obj = cmd;
    msg.what = cmd._cmdKey;
    if (cmd._handler != null) {
      cmd._handler.sendMessage(msg);
    }
  }

  /**
   * 执行普通的命令发送
   * 
   * @param cmd
   *          命令字
   * @return 执行结果消息，未知命令字返回null
   * @throws SocketTimeoutException
   * @throws SocketException
   * @throws ClientProtocolException
   * @throws IOException
   */
  private Message executeComCmd(Command cmd) throws SocketTimeoutException, SocketException,
      ClientProtocolException, IOException {
    /** 重连次数 */
    cmd._ReconnectNum += 1;
    // The reconnect count is raised before dispatch on every attempt, so a command run once reads
    // 1 here. Keys with no branch, such as GET_PHONE_LIST or the dialog keys, fall through to
    // null.
    if (cmd._cmdKey == Constant.LOGIN_REQUEST) {
      return Operation.getInstance().extcuteGetLoginRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.INIT_VIPCODE) {
      return Operation.getInstance().extcuteInitVipCodeRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.INIT_ADV) {
      return Operation.getInstance().extcuteInitADVRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.COURESPREVIEW) {
      return Operation.getInstance().extcuteInitContentRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.TASKACTION_LIST) {
      return Operation.getInstance().extcuteTaskActionListRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.STRAT_TRA) {
      return Operation.getInstance().extcuteStartTraRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.SUBMIT) {
      return Operation.getInstance().extcutetSubmiTraRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.CUSTOMER) {
      return Operation.getInstance().extcutetCodeRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.IMAGE_LOAD) {
      return Operation.getInstance().extcutetBitmapDataRequest(_activity, cmd);

    } else if (cmd._cmdKey == Constant.TEST_RECORD) {
      return Operation.getInstance().extcutTestRecodeRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.INFO) {
      return Operation.getInstance().extcutInfoRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.GET_USERINFO) {
      return Operation.getInstance().extcutUserUnfoRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.MYMONEY) {
      return Operation.getInstance().extcutGetMoneyRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.MYMONEYMORE) {
      return Operation.getInstance().extcutGetMoneyMoreRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.GET_VERSTION) {
      return Operation.getInstance().extcutGetVerstonUpdataeRequest(_activity, cmd);
    } else if (cmd._cmdKey == Constant.STATE_URL) {
      return Operation.getInstance().extcutGetStateRequest(_activity, cmd);
    }
    return null;
  }

  /**
   * 销毁所有的后台线程
   */
  public void destroyAllThread() {
    // Workers finish their current command and pause before they see the flag. Commands left in
    // this instance's queue are not run, and the next getInstance builds a new controller with new
    // threads.
    for (int i = 0; i < _threadNum; i++) {
      _threads[i]._isRun = false;
    }
    controller = null;
  }

  /**
   * Flags every tracked command as cancelled without removing any; a command already inside its
   * request still runs, and the check after it turns the result into a failure report.
   */
  public synchronized void cancelCmd() {
    int size = _waitingCmds.size();
    if (size > 0) {
      Iterator<Command> it = _waitingCmds.iterator();
      while (it.hasNext()) {
        try {
          Command tmpCmd = it.next();
          tmpCmd._isCancel = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 是否去获取图片 即 当进入activity时不根据位置去获取图片 机制
   */
  public synchronized void set_isNotRequestImage(boolean _isNotRequestImage) {
    this._isNotRequestImage = _isNotRequestImage;
  }

}
