/*
 * Runs one card transaction through an EMV kernel as a message-driven state machine. Each msg.what
 * code performs one step on the shared PbocManager.posEmv kernel and records its outcome in
 * PbocManager.getApp().currTran. The step then either queues the next code on owner.handler or
 * hands control outward through PbocNotifier. Inside this class, codes chain as 2, 100, 3, 51 and
 * as 5, 6, 11, 12, and almost every failure or completion ends in 9999, which builds the final
 * result notification. Codes 1, 2, 5, 7 and 9000 are never queued here and arrive from outside.
 * Steps share state through owner fields such as cvmTypes, cvmIndex, pinPromptCount, termInfo and
 * onlineResult, so the order of messages matters.
 */
package com.renletro.emv;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.bean.BalanceBean;
import com.renletro.bean.CardInfoBean;
import com.renletro.bean.CashConfig;
import com.renletro.bean.OnlineRequestBean;
import com.renletro.bean.OnlineResultBean;
import com.renletro.bean.TransLogBean;
import com.renletro.bean.TransResultBean;
import com.renletro.device.DeviceManager;
import com.renletro.lang.Language;
import com.renletro.log.LogUtil;
import com.renletro.util.AppContext;
import com.renletro.util.EmvUtil;
import com.renletro.util.FileUtil;
import com.renletro.util.HexUtil;
import com.renletro.util.PanUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * A Handler subclass whose handleMessage runs on the Looper passed to the constructor, so every
 * kernel call below runs on that Looper's thread, one message at a time.
 */
public class PbocHandler extends Handler{
	/**
	 * Holds the state that carries between steps: selectMode, appIndex, termInfo, cvmTypes,
	 * cvmIndex, pinPromptCount, onlineIntent, onlineResult, logList and state. Its handler field
	 * is where each step queues the next code.
	 */
	public final PbocManager owner;
	
	/**
	 * Binds to the given Looper rather than to the calling thread's, so the owner chooses which
	 * thread processes EMV steps.
	 */
	public PbocHandler(PbocManager owner,Looper loop) {
		super(loop);
		this.owner = owner;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	 super.handleMessage(msg);
         // Dispatch is an if/else chain on msg.what. A code that matches no branch does nothing
         // beyond this log line.
         int what = msg.what;
         LogUtil.info(PbocHandler.class, "msg.what = " + what);

         // Every branch runs inside this try. Any exception not caught locally, such as a
         // NullPointerException on a missing tag array or a NumberFormatException on a bad amount,
         // ends in the code-65297 notification of the catch below.
         try
         {
            // Code 1 starts card processing. For a cash-collection transaction, the static
            // CashConfig.amount replaces the amount on currTran before owner.startIcc() runs.
            if( msg.what ==  1  )
            {
                LogUtil.debug(getClass(),"Begin Icc");

                LogUtil.info(getClass()," >>22mApp.mCurrTran.isCashCollection() : " + PbocManager.getApp().currTran.isCashCollection());

                if(  PbocManager.getApp().currTran.isCashCollection()  )
                {
                    LogUtil.info(getClass(),"金额的为：" + CashConfig.amount  );
                    PbocManager.getApp().currTran.setAmt(CashConfig.amount);
                }

                LogUtil.info(getClass()," >>22mApp.mCurrTran.setAmt: " + PbocManager.getApp().currTran.getAmt());

                owner.startIcc();

                // The in-IC-flow flag is raised only after startIcc returns. If startIcc throws,
                // the outer catch runs and the flag keeps its previous value.
                PbocManager.getApp().currTran.setInIcFlow(true);

            }else if( msg.what == 102 ) {
                // Code 102 is queued by the selection step below whenever the kernel returns
                // nonzero. Recovery is left to owner.onSelectFailed().
                owner.onSelectFailed();
            }
             else if(  msg.what == 2  ) //选择应用
            {
            	
                LogUtil.info(getClass(),"选择的应用为 = " +  owner.appIndex);

                int ret = 0;

                try	{
                	// selectMode 0 does a first selection of the candidate at owner.appIndex. Any
                	// other mode calls reselectApp(appIndex, 1, 0) on the same index.
                	if(owner.selectMode == 0){
                		ret = PbocManager.posEmv.selectApp(owner.appIndex,0);
                	} else {
                		ret =  PbocManager.posEmv.reselectApp(owner.appIndex, 1, 0);
                	}
                }
                catch (Exception e)
                {
                    // An exception from the kernel call is handled here rather than by the outer
                    // catch. It is reported as result -5 with an IC interaction message and routed
                    // to 9999, so the normal result path still notifies the caller.
                    PbocManager.getApp().currTran.setIcResult(Language.getInstance().get("IC卡交互异常","IC card interaction exception"));
                    PbocManager.getApp().currTran.setIcRet(-5);
                    owner.handler.sendEmptyMessage( 9999 );
                    return;
                }
                // The recorder call has its own try so that a recorder failure is only printed and
                // never stops the EMV step. The same pattern follows every kernel call below.
                try {
					DeviceManager.getInstance().getRecorder().record(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
                // Any nonzero selection result clears owner.appSelected and goes to 102. Only 0
                // continues to 100.
                if( ret != 0 )
                {
                	owner.appSelected = false;
                    owner.handler.sendEmptyMessage( 102 );
                    return;
                }

                owner.handler.sendEmptyMessage( 100 );
            }
            else if ( msg.what ==  100    )
            {
                LogUtil.debug(getClass(),"mApp.mCurrTran.isbNeedAmt(): " + PbocManager.getApp().currTran.isNeedAmt());

                // Code 100 chooses the path by business type: 281 goes to the transaction log
                // (3000), 280 goes to the balance query (2000), and any other type goes on to
                // processing options (3) when the amount is positive.
                if(  PbocManager.getApp().currTran.getBussType() == 281 )
                {
                    owner.handler.sendEmptyMessage( 3000 );

                }
                else if ( PbocManager.getApp().currTran.getBussType() == 280 )
                {
                    owner.handler.sendEmptyMessage( 2000 );

                }
                else if (PbocManager.getApp().currTran.getAmt() !=null && Long.parseLong( PbocManager.getApp().currTran.getAmt() ) > 0 )
                {
                    owner.handler.sendEmptyMessage( 3 );
                }
                else
                {
                    // With a null amount or an amount of 0 or less, nothing is queued; notifier
                    // event 9 hands control out and this step ends. getAmt must be a plain decimal
                    // string: "000" parses to 0 and takes this path, while "12.50" makes
                    // Long.parseLong throw, and the catch then sends code 65297.
                    PbocNotifier.getInstance().send(9);
                }
            }
            else if ( msg.what == 3 )
            {

                String remailStr  = "";
            	// termInfo.F is reset to 0 on every pass. It becomes 1 only when currTran supports
            	// EC or when the card's 4F value starts with A000000333010106.
            	owner.termInfo.F = 0;

                if(  PbocManager.getApp().currTran.isEcSupported()  )
                {
                    LogUtil.info(getClass(),"设置支持电子现金为1");
                    owner.termInfo.F =  1;
                    // When EC is supported, the 4F tag is not read and remailStr stays empty. The
                    // refusal check and the card-organisation prefixes below then match nothing,
                    // so cardOrg keeps whatever value it had before.
                    remailStr = "";
                }
                else
                {
                    // 4F: application identifier
                    byte[] tmp = PbocManager.posEmv.getTag(0x4f);

                    if( tmp != null  )
                    {
                        // The whole 4F value is hex-encoded. For example, bytes A0 00 00 03 33 01
                        // 01 06 become "A000000333010106", which sets F to 1 below.
                        remailStr = HexUtil.toHex( tmp, 0, tmp.length );

                        if(   remailStr.startsWith( "A000000333010106" ) )
                        {
                            LogUtil.debug(getClass(),"Only Ec Business");

                            owner.termInfo.F = 1;
                        }
                    }
                    else
                    {
                        // With no 4F tag the AID text is empty, so F stays 0 and no card
                        // organisation is set.
                        remailStr = "";
                    }
                }

                LogUtil.info(getClass(),"设置到EMV内核的termInfo2:" + owner.termInfo.toString() );

                // The termInfo carrying the F value chosen above reaches the kernel before
                // setAmount and getProcOpt are called.
                PbocManager.posEmv.setTermInfo(owner.termInfo);

                LogUtil.info(getClass(),"终端参数2:" +  PbocManager.posEmv.getTermInfo().toString() );


                 // Only an AID exactly equal to A000000333010106 is refused with -5, and only when
                 // the business type is not 258, 279 or 278 and the transaction is not EC. A
                 // longer AID that merely starts with that value still gets F = 1 above but passes
                 // this check.
                 if(  "A000000333010106".equals( remailStr )
                         && PbocManager.getApp().currTran.getBussType() != 258
                         && PbocManager.getApp().currTran.getBussType() != 279
                         && PbocManager.getApp().currTran.getBussType() != 278
                         && !PbocManager.getApp().currTran.isEcTrans() )
                 {
                     // The refusal text is stored on currTran with code -5, and 9999 reports it.
                     PbocManager.getApp().currTran.setIcResult(  Language.getInstance().get( "不支持该应用", "The application is not supported" ) );
                     PbocManager.getApp().currTran.setIcRet(-5);
                     owner.handler.sendEmptyMessage( 9999 );

                     return;
                 }

                // The five prefixes tested below do not overlap, so at most one setCardOrg call
                // runs. An AID matching none of them leaves cardOrg unchanged.
                if( remailStr.startsWith(  "A000000003" ) )  //VISA
                {
                	PbocManager.getApp().currTran.setCardOrg( "VIS"  );
                }

                if( remailStr.startsWith(  "A000000004" )  )  //万事达
                {
                	PbocManager.getApp().currTran.setCardOrg( "MCC"   );
                }

                if( remailStr.startsWith( "A000000005" ) )
                {
                	PbocManager.getApp().currTran.setCardOrg( "MAE" );
                }

                if( remailStr.startsWith(    "A000000065" )  )  //日本JCB
                {
                	PbocManager.getApp().currTran.setCardOrg( "JCB"  );
                }

                if( remailStr.startsWith(  "A000000333"  )  )  //银联
                {
                	PbocManager.getApp().currTran.setCardOrg( "CUP" );
                }

                // EmvUtil.formatAmount converts currTran's amount to the form handed to the
                // kernel. The second setAmount argument is passed as an empty string.
                LogUtil.info(getClass(),"设置到EMV内核的金额为:" + EmvUtil.formatAmount(PbocManager.getApp().currTran.getAmt()));

                /* 设置金额*/
                PbocManager.posEmv.setAmount(EmvUtil.formatAmount(PbocManager.getApp().currTran.getAmt()),"");

                // The amount is cleared right after it reaches the kernel through setAmount, so no
                // later step can read it back from currTran.
                PbocManager.getApp().currTran.setAmt( null );

                LogUtil.info(getClass(),"终端参数3:" +  PbocManager.posEmv.getTermInfo().toString() );

                int ret =  PbocManager.posEmv.getProcOpt();
                LogUtil.info(getClass(),"EmvGetProcOpt() >>>>   ret : " + ret  );
                
                try {
					DeviceManager.getInstance().getRecorder().record(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
                // Both inner branches do the same thing: any nonzero result, -5 included, stores
                // getErrorMessage(ret) and ret and goes to 9999. Only 0 goes on to 51.
                if( ret != 0 )
                {
                    if( ret == -5  )
                    {
                        PbocManager.getApp().currTran.setIcResult(  owner.getErrorMessage(ret)   );

                        PbocManager.getApp().currTran.setIcRet(ret);

                        owner.handler.sendEmptyMessage( 9999 );
                        return;
                    }
                    else
                    {
                        PbocManager.getApp().currTran.setIcResult(  owner.getErrorMessage(ret)   );

                        PbocManager.getApp().currTran.setIcRet(ret);

                        owner.handler.sendEmptyMessage( 9999 );
                        return;
                    }
                }

                LogUtil.info(getClass(),"终端参数4:" + PbocManager.posEmv.getTermInfo().toString() );

                // Processing options succeeded, so reading the application records comes next.
                owner.handler.sendEmptyMessage( 51 );

            }
            else if ( msg.what == 51  )
            {
            	LogUtil.debug(getClass(),"goto PbocIccReadAppData ");

                // Code 51 treats only a negative readRecordData result as failure. Zero and
                // positive values go on to build the card data.
                int ret = PbocManager.posEmv.readRecordData();

                LogUtil.info(getClass()," mPosEmv.EmvReadRecordData()  "+" >>>> ret : " + ret  );
               
                try {
					DeviceManager.getInstance().getRecorder().record(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}

                if( ret < 0 )
                {
                    LogUtil.debug(getClass(),"readRecordAppData error:" + ret);

                    PbocManager.getApp().currTran.setIcResult(  owner.getErrorMessage(ret)   );

                    PbocManager.getApp().currTran.setIcRet(ret);

                    // A Toast duration of 0 is Toast.LENGTH_SHORT. The error text shows briefly on
                    // screen and is also carried to 9999 through icResult.
                    Toast.makeText( AppContext.getInstance().context   ,  PbocManager.getApp().currTran.getIcResult(), 0).show();
                    owner.handler.sendEmptyMessage( 9999 );
                    return;
                }

                /*---------            为了做联机处理Bean对象             ---------* */
                CardInfoBean mcBean = new CardInfoBean( new Intent() );

                // 5A: primary account number
                byte[] panData = PbocManager.posEmv.getTag(0x5a);
                // The PAN is the hex text of tag 5A passed through EmvUtil.trimPan. The same value
                // goes to currTran, the card bean and AppContext transData. Only the bean also
                // gets the masked form from PanUtil.mask.
                String panStr = EmvUtil.trimPan(HexUtil.toHex(panData, 0, panData.length));
                PbocManager.getApp().currTran.setPan(panStr);
                mcBean.setPan(panStr);
                AppContext.getInstance().transData.pan = panStr;
                mcBean.setMaskedPan(PanUtil.mask(panStr, true));

                // 9F74: EC issuer authorization code
                if( PbocManager.posEmv.getTag( 0x9f74  ) != null  )
                {
                    LogUtil.info(getClass(),"有电子现金发卡行授权码");

                    // The business type is kept in line with the presence of 9F74. Type 258
                    // becomes 279 when the code is present, and 279 becomes 258 when it is absent.
                    // All other types are left untouched.
                    PbocManager.getApp().currTran.setHasEcAuthCode(true);

                    if( PbocManager.getApp().currTran.getBussType() == 258    )
                    {
                    	PbocManager.getApp().currTran.setBussType(279);
                    }

                }
                else
                {
                	LogUtil.info(getClass(),"没有电子现金发卡行授权码");

                    PbocManager.getApp().currTran.setHasEcAuthCode(  false  );

                    if(  PbocManager.getApp().currTran.getBussType() == 279    )
                    {
                    	PbocManager.getApp().currTran.setBussType(258);
                    }
                }

              // When currTran asks for an exception-file check, the term info is read back from
              // the kernel, its v field is set to 1, and it is pushed back before
              // checkExceptionFile runs. Any nonzero result from that call goes to 9999.
              if(    PbocManager.getApp().currTran.isCheckExceptionFile()  ) //电子现金检查异常文件
              {
                    LogUtil.info(getClass(),"电子现金检查异常文件");

                    PosTermInfo dfParamTemp = PbocManager.posEmv.getTermInfo();

                    dfParamTemp .v = 0x01;

                    LogUtil.info(getClass(),"设置到EMV内核的termInfo3:" + dfParamTemp.toString() );

                    PbocManager.posEmv.setTermInfo(dfParamTemp);

                    int emvRet = PbocManager.posEmv.checkExceptionFile();

                    LogUtil.info(getClass(),"电子现金检查异常文件ret = " + emvRet);
                    try {
						DeviceManager.getInstance().getRecorder().record(emvRet);
					} catch (Exception e) {
						e.printStackTrace();
					}

                    if( emvRet != 0 )
                    {
                        LogUtil.debug(getClass(),"readRecordAppData error:" + emvRet);

                        PbocManager.getApp().currTran.setIcResult(  owner.getErrorMessage(emvRet)   );

                        PbocManager.getApp().currTran.setIcRet( emvRet );

                        owner.handler.sendEmptyMessage( 9999 );
                        return;
                    }
              }

              // 5F24: application expiration date
              byte[] expDate = PbocManager.posEmv.getTag( 0x5f24  ) ;
              
                LogUtil.debug(getClass()," " + (expDate != null ? HexUtil.toHex(expDate, 0 ,expDate.length) : null) )   ;
                
                // currTran keeps the full 5F24 value as hex, or null when the tag is missing.
                PbocManager.getApp().currTran.setExpDate(  expDate != null ? HexUtil.toHex(expDate, 0 ,expDate.length) : null ) ;

                // The bean's expiry swaps the first two bytes. For example, 5F24 bytes 25 12 31
                // give currTran "251231", while expDate2 is 12 25 and the bean gets "1225". A
                // value shorter than two bytes gives the bean a null expiry.
                if(  expDate != null &&  expDate.length >= 2 )
                {
                    byte[] expDate2 = new byte[2] ;
                    expDate2[0] = expDate[1];
                    expDate2[1] = expDate[0];
                    mcBean .setExpDate(  HexUtil.toHex(  expDate2, 0, expDate2.length )  );
                }
                else
                {
                    mcBean .setExpDate( null );
                }
                
                // 5F34: PAN sequence number
                byte[] cardSeqData = PbocManager.posEmv.getTag( 0x5f34 ) ;

                // The sequence number is stored as hex on both currTran and the bean. When 5F34 is
                // absent, both are set to null so no earlier value survives.
                if(  cardSeqData !=null   )
                {
                    LogUtil.debug( getClass() , "  " + HexUtil.toHex(  cardSeqData, 0, cardSeqData.length  ) );

                    PbocManager.getApp().currTran.setCardSeqNo( HexUtil.toHex(  cardSeqData, 0, cardSeqData.length  ) );

                    mcBean .setCardSeqNo(  HexUtil.toHex(  cardSeqData, 0, cardSeqData.length  ));
                }
                
                else
                {
                    PbocManager.getApp().currTran.setCardSeqNo( null  );
                    mcBean .setCardSeqNo(  null );
                }

                // 57: track 2 equivalent data
                byte[] track2Data = PbocManager.posEmv.getTag(0x57);

                // When tag 57 is missing, the track text is empty, and both currTran and the bean
                // get empty values.
                String track2Str = track2Data != null ? HexUtil.toHex(  track2Data, 0, track2Data.length ) : "";

                // currTran keeps the bytes of the hex text before padding is removed, while the
                // bean below gets the stripped text.
                PbocManager.getApp().currTran.setTrack2( track2Str.getBytes()  );

                // yx walks back over trailing uppercase 'F' characters only. For example,
                // "1234D2512F" has length 10, yx ends at 9, and the bean receives "1234D2512".
                int yx = track2Str.length();

                // strip trailing 'F' padding
                while(  yx > 0 && track2Str.charAt( yx-1 ) == 'F'   )
                {
                    yx--;
                }

                track2Str = track2Str.substring(0, yx);

                LogUtil.debug(getClass()," 磁道数据长度为:" +  track2Str .length()  );

                mcBean .setTrack2( track2Str );

                mcBean .setTrackData( track2Str );

                // The card data leaves as notifier event 5, and this step queues nothing. Code 5,
                // which continues the flow, comes in as a new message from outside.
                PbocNotifier.getInstance().sendIntent(5 , mcBean .getIntent()  );

            }
            else if(     msg.what == 7 )
            {
                // Code 7 prepares a PIN prompt. owner.state is set to 7 before the card's
                // remaining try count is read.
                owner.state = 7;

                int pinCnt = PbocManager.posEmv.getPinTryCount();

                LogUtil.debug(getClass(),"pin cnt:" + pinCnt );

                // With one try left, the kernel is given plaintext PIN result -22 and verification
                // continues at 11 without any prompt.
                if( 1 ==  pinCnt )
                {
                    PbocManager.posEmv.setPlainPinResult(-22);
                    owner.handler.sendEmptyMessage( 11  );
                    return;
                }

                String inputpinStr = "";

                // the first prompt carries no error text
                if (owner.pinPromptCount == 0) {
                	owner.pinPromptCount = owner.pinPromptCount + 1;
                } else {
                    // On later prompts the text depends on the try count. A count of 2 gives the
                    // last-chance warning, 4 the offline-PIN request, and any other value such as
                    // 3 the plain retry message.
                    switch( pinCnt )
                    {
                        case 2:
                            inputpinStr = Language.getInstance().get( "密码错误,请重新输入,这是最后一次机会",
                                    "Password error, please re-enter, this is the last chance" );
                            break;
                        case 4:
                            inputpinStr = Language.getInstance().get( "请输入脱机Pin",
                                    "Please enter the offline Pin");
                            break;
                        default:
                            inputpinStr =  Language.getInstance().get( "密码错误,请重新输入",
                                    "Password error, please re-enter" );
                            break;
                    }
                }

                LogUtil.debug(getClass(),"go pboc.PbocVerifyPlainPin") ;

                // This branch only stores the prompt on currTran and queues nothing. PIN entry and
                // the move to verification depend on later messages.
                PbocManager.getApp().currTran.setPinPrompt( inputpinStr  );
            }

            else if ( msg.what ==  8   ||
            		msg.what == 9 )
            {
            }
            else if  (   msg.what == 5  )
            {
            	// Code 5 runs card authentication, then processing restrictions. cardAuth fails on
            	// any nonzero result, while processRestrict fails only on a negative one. A -11
            	// from either is also logged as a decline before going to 9999.
            	LogUtil.debug(getClass(),"goto PbocIccCardAuth ");

                int ret = PbocManager.posEmv.cardAuth();

                LogUtil.info(getClass()," mPosEmv.EmvCardAuth()  "+" >>>> ret : " + ret  );

                try {
					DeviceManager.getInstance().getRecorder().record(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
                if( ret != 0 )
                {
                    if( ret == -11 )
                    {
                        LogUtil.debug(getClass(), "交易拒绝:" + owner.getErrorMessage(ret));
                    }

                    PbocManager.getApp().currTran.setIcResult(  owner.getErrorMessage(ret)   );

                    PbocManager.getApp().currTran.setIcRet( ret );

                    owner.handler.sendEmptyMessage( 9999 );
                    return;
                }

                ret = PbocManager.posEmv.processRestrict();
               
                try {
					DeviceManager.getInstance().getRecorder().record(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}

                if( ret < 0 )
                {
                    if( ret == -11  )
                    {
                        LogUtil.debug(getClass(), "交易拒绝:" + owner.getErrorMessage(ret));
                    }

                    PbocManager.getApp().currTran.setIcResult(  owner.getErrorMessage(ret)   );

                    PbocManager.getApp().currTran.setIcRet(  ret  );

                    owner.handler.sendEmptyMessage( 9999 );
                    return;
                }
                
                // cvmIndex is reset to 0 before the kernel fills owner.cvmTypes, so code 6 walks
                // this card's list from its first entry.
                owner.cvmIndex = 0;

                PbocManager.posEmv.getCvmList(owner.cvmTypes);
                
                owner.handler.sendEmptyMessage( 6 );
            }
            else if ( msg.what == 6 )
            {
                LogUtil.debug(getClass(),"bigin to PbocHolderVerifyInitial");
                LogUtil.debug(getClass(),"NowType:" + owner.cvmIndex);
                LogUtil.debug(getClass(),"pCvmType[NowType]:" + (int) owner.cvmTypes[owner.cvmIndex]);

                // Code 6 handles one cardholder verification entry. Business type 288 skips it
                // entirely by queuing 8, whose branch is empty, so nothing further is queued.
                if( PbocManager.getApp().currTran.getBussType() == 288 )
                {
                    owner.handler.sendEmptyMessage( 8 );
                    return;
                }

                // Resetting pinPromptCount here gives each PIN method a blank first prompt in code
                // 7.
                owner.pinPromptCount = 0;

                // take the next cardholder verification method from the CVM list
                byte cvmType = owner.cvmTypes[owner.cvmIndex++];

                // cvmIndex was advanced before acting on the type, so each later pass through code
                // 6 takes the following entry. A type of 0 ends the walk and queues nothing.
                if( cvmType == 0 )
                {
                    return;
                }

                if( cvmType == 1 )
                {
                    if( PbocManager.getApp().currTran.getBussType() == 287
                            || PbocManager.getApp().currTran.getBussType() == 290
                            || ( PbocManager.getApp().currTran.getBussType() == 289 && PbocManager.getApp().currTran.getPinFlag() == 1 ) )
                    {
                        // For business types 287 and 290, and for 289 when pinFlag is 1, the PIN
                        // is treated as already settled. The kernel gets result 0 and verification
                        // runs at 11 without asking the cardholder.
                        PbocManager.posEmv.setPlainPinResult(0);
                        owner.handler.sendEmptyMessage( 11 );
                        return;
                    }

                    LogUtil.debug(getClass(),"need plainverify!");
                    // Otherwise notifier event 6 requests PIN entry. The boolean is false here,
                    // matching the plaintext result setter above, and 3 is passed as given.
                    PbocNotifier.getInstance().sendArgs(6, false, 3);
                    return;
                }

                if( cvmType == 2 )
                {
                    if( PbocManager.getApp().currTran.getBussType() == 287
                            || PbocManager.getApp().currTran.getBussType() == 290
                            || ( PbocManager.getApp().currTran.getBussType() == 289 && PbocManager.getApp().currTran.getPinFlag() == 1 ) )
                    {
                        PbocManager.posEmv.setOnlinePinResult(0);
                        owner.handler.sendEmptyMessage( 11 );
                        return;
                    }

                    LogUtil.debug(getClass(),"need online pin verify!");
                    // The same request as for type 1, but with true, matching the online PIN
                    // result setter above.
                    PbocNotifier.getInstance().sendArgs(6, true, 3);
                    return;
                }

                if( cvmType == 4 )
                {
                    // Type 4 only logs, asking for an offline enciphered PIN as its log text says,
                    // and returns without queuing anything.
                    LogUtil.debug(getClass(),"需要脱机密文PIN!");
                    return;
                }

                switch( cvmType )
                {
                    case 30:
                    case 31:
                        // Types 30 and 31 need no cardholder input and go straight to kernel
                        // verification at 11.
                        owner.handler.sendEmptyMessage( 11 );
                        return;
                    case 32:
                    {
                        // 9F62: cardholder certificate type
                        byte[] certTypeData = PbocManager.posEmv.getTag( 0x9f62 );
                        if( certTypeData == null )
                        {
                            // If either certificate tag is missing, the kernel is told the check
                            // failed with -1 and verification still runs at 11.
                            PbocManager.posEmv.setCertVerifyResult(-1);
                            owner.handler.sendEmptyMessage( 11 );
                            return;
                        }

                        // The type byte's hex text is read as a decimal number. For example, byte
                        // 0x02 gives "02", which is 2 and selects the passport label. A byte such
                        // as 0x0A gives "0A", parseInt throws, and the outer catch sends code
                        // 65297.
                        int certType = Integer.parseInt( HexUtil.toHex( certTypeData, 0, certTypeData.length ) );

                        // 9F61: cardholder certificate number
                        byte[] certNoData = PbocManager.posEmv.getTag( 0x9f61 );
                        if( certNoData == null )
                        {
                            PbocManager.posEmv.setCertVerifyResult(-1);
                            owner.handler.sendEmptyMessage( 11 );
                            return;
                        }

                        // The certificate number is decoded with the platform default charset.
                        String certNo = new String( certNoData, 0, certNoData.length );

                        String tips = Language.getInstance().get( "请核对证件,", "Please check the documents," );

                        // Types 0 to 5 each append a label, while any other value leaves only the
                        // opening "please check" text.
                        switch( certType )
                        {
                            case 0:
                                tips = tips + Language.getInstance().get( "身份证:", "Id card:" );
                                break;
                            case 1:
                                tips = tips + Language.getInstance().get( "军官证:", "Certificate of officers:" );
                                break;
                            case 2:
                                tips = tips + Language.getInstance().get( "护照:", "Passport:" );
                                break;
                            case 3:
                                tips = tips + Language.getInstance().get( "入境证:", "The entry card:" );
                                break;
                            case 4:
                                tips = tips + Language.getInstance().get( "临时身份证:", "Temporary identity card:" );
                                break;
                            case 5:
                                tips = tips + Language.getInstance().get( "其它证件:", "Other documents:" );
                                break;
                            default:
                                break;
                        }

                        // The prompt and the certificate number go out as notifier event 4. This
                        // step queues nothing after it.
                        PbocNotifier.getInstance().sendArgs(4, tips, certNo);
                        return;
                    }
                    default:
                        // Any other CVM type is skipped by queuing 6 again, which reads the next
                        // entry because cvmIndex was already advanced.
                        owner.handler.sendEmptyMessage( 6 );
                        break;
                }
            }
            /*联机交易*/
            else if ( msg.what ==  9000  ) 
            {

                // Code 9000 processes the online reply held in owner.onlineIntent. It maps the
                // response code, passes the reply to the kernel, and routes to 9999.
                OnlineResultBean onlinedata = new OnlineResultBean( owner.onlineIntent   );

                LogUtil.info(getClass(),"mApp.mCurrTran.getF39RetCode(): " + PbocManager.getApp().currTran.getF39RetCode());

                String rspCode = onlinedata.getRspCode();

                LogUtil.debug(getClass(),"RspCode = " + rspCode);

                LogUtil.debug(getClass(),"联机后处理---1");

                // "01" sets onlineResult to 0 but keeps the code "01". "00", "10", "11", "A2",
                // "A4", "A5" and "A6" set onlineResult to 0 and are rewritten to "00"; for
                // example, "A4" reaches the kernel as "00".
                if( "01".equals(  rspCode  ) )
                {
                    byte[] tmp = PbocManager.posEmv.getTag( 0x5A  );
                    new String(tmp, 0, tmp.length);
                    owner.onlineResult = 0;
                }
                else if ("00".equals(rspCode)       )
                {
                    owner.onlineResult = 0;
                    rspCode = "00";   //批准
                }
                else if( "10".equals(  rspCode  )  )
                {
                    owner.onlineResult = 0;
                    rspCode = "00";  //统一为00
                }
                else if( "11".equals( rspCode    ) )
                {
                    owner.onlineResult = 0;
                    rspCode = "00";  //统一为00
                }
                else if( "A2".equals(rspCode)  )
                {
                    owner.onlineResult = 0;
                    rspCode = "00";
                }
                else if ( "A4".equals( rspCode) )
                {
                    owner.onlineResult = 0;
                    rspCode = "00";
                }
                else if (  "A5".equals( rspCode ) )
                {
                    owner.onlineResult = 0;
                    rspCode = "00";
                }
                else if ( "A6".equals(  rspCode ) )
                {
                    owner.onlineResult = 0;
                    rspCode = "00";
                }
                else
                {
                    // Any other code, or a null one, sets onlineResult to 3 and is passed on
                    // unchanged. For example, "05" reaches the kernel as "05", and the transaction
                    // later ends with icRet -99.
                    owner.onlineResult = 3;
                }

                LogUtil.debug(getClass(),"联机后处理---2");

                byte[] integrateScript = null ;
                byte[] scriptContents = null ;

                if( onlinedata.getArpc() != null )
                {
                    LogUtil.debug(getClass(),"压缩ARPC " + onlinedata.getArpc()  );

                    // The ARPC hex text is converted to bytes, and its length becomes contentsSize
                    // for onlineTrans. Without an ARPC, both stay null and 0.
                    scriptContents = HexUtil.toBytes(   onlinedata.getArpc(),  onlinedata.getArpc() .length()  ); 
                }

                if( onlinedata.getScript() != null )
                {
                    LogUtil.debug(getClass(),"压缩脚本数据  " + onlinedata.getScript()  );

                    // Issuer script hex is converted the same way, giving integrateScript and
                    // integrateScriptSize.
                    integrateScript = HexUtil.toBytes(   onlinedata.getScript(),  onlinedata.getScript() .length()  );
                }

                LogUtil.debug(getClass(),"联机后处理---3");

                int contentsSize = 0;

                if( scriptContents != null )
                {
                    LogUtil.debug(getClass(),"ARPC:" +HexUtil.toHex(  scriptContents, 0, scriptContents.length  ) );

                    contentsSize = scriptContents.length;
                }

                int integrateScriptSize = 0;

                if(  integrateScript !=null  )
                {
                    LogUtil.debug(getClass(), "Script:" + HexUtil.dump( integrateScript , integrateScript.length  )  );
                    
                    integrateScriptSize = integrateScript.length;
                   
                    // 判断脚本数据中是否包含脚本模板(tag="71"或Tag="72")
                    if (!HexUtil.contains(integrateScript, (byte)0x71) && !HexUtil.contains(integrateScript, (byte)0x72)) {
                        // The script is only scanned for any 0x71 or 0x72 byte anywhere in it, not
                        // parsed as TLV. Both outcomes only log a message.
                        LogUtil.debug(getClass(),"Script数据不包含脚本数据，请核实！");
                    } else {
                        LogUtil.debug(getClass(), "Script\u5305\u542b\u811a\u672c\u6570\u636e\uff0conTransactionResult\u56de\u8c03\u4e4b\u540e\uff0c\u8bf7\u8c03\u7528ServiceManager.getInstence().getPboc().getScriptResult()\u83b7\u53d6\u811a\u672c\u6267\u884c\u7ed3\u679c\uff01");
                    }
                }

                byte[] rspByte = null ;

                if( rspCode != null )
                {
                    // The response code goes to the kernel as the bytes of its two characters. For
                    // example, "00" becomes 0x30 0x30.
                    rspByte = rspCode.getBytes();
                }

                LogUtil.debug(getClass(),"联机后处理---4");

                LogUtil.debug(getClass(),"onlineResult = " +  owner.onlineResult );
                LogUtil.debug(getClass(), "rspCode = "+ (rspByte != null ? HexUtil.dump(rspByte, rspByte.length) : "null"));

                if( scriptContents != null )
                {
                    LogUtil.debug(getClass(),  "authCode = " + HexUtil.toHex( scriptContents , 0, scriptContents.length )  );
                }
                else
                {
                    LogUtil.debug(getClass(),  "authCode = null"  );
                }
                LogUtil.debug(getClass(),  "authCodelen = " + contentsSize );

                if( integrateScript != null )
                {
                    LogUtil.debug(getClass(), "script = " + HexUtil.toHex( integrateScript, 0, integrateScript.length )  );
                }
                else
                {
                    LogUtil.debug(getClass(),  "script = null"  );
                }
                LogUtil.debug(getClass(),  "scriptlen = " + integrateScriptSize );
                LogUtil.debug(getClass(), "rspCode2 = "+ (rspByte != null ? HexUtil.dump(rspByte, rspByte.length) : "null"));

                // The kernel receives the online decision, the response code bytes, an empty byte
                // array with length 0, then the ARPC and the script with their sizes. Its return
                // value decides the branches below.
                int emvRet = PbocManager.posEmv.onlineTrans(     owner.onlineResult , rspByte,"".getBytes(),0,
                                             scriptContents, contentsSize,
                                             integrateScript, integrateScriptSize);

                LogUtil.info(
                        getClass()," mPosEmv.EmvOnlineTrans() >>>>> ret :" + emvRet
                        );
                try {
					DeviceManager.getInstance().getRecorder().record(emvRet);
				} catch (Exception e) {
					e.printStackTrace();
				}

                // replace the stored TVR (tag 95, length 05) in the saved field 55 with the current one
                byte[] tmpbyte2 = PbocManager.posEmv.getTag(0x95);
                // Two files hold a saved field 55 as hex TLV text. In each one, the TVR element is
                // moved to the end and refreshed with the current 95 value read above.
                String scriptDirPath = "/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat";
                String activeDirPath = "/data/data/com.android.cuppos_aidl/reverse.dat";
                HashMap<String, String> fileMapData = new HashMap<String, String>();
                fileMapData = FileUtil.readMap(scriptDirPath);
                LogUtil.info(getClass(),">>>>>script data >>>>"+fileMapData);
                if(fileMapData !=null){
                	LogUtil.info(getClass(),">>>>>script data f55>>>>");
                        String tmpfields55 = fileMapData.get("field55");
                        if(tmpfields55 !=null ){
                        // For example, "9F2701809505000000800082027C00" has idx at 6. The head
                        // "9F270180" and the tail after idx + 14, "82027C00", are kept. The result
                        // is "9F27018082027C00" plus "9505" plus the first 10 hex characters of
                        // the current TVR. The 14 characters skipped are "9505" plus 10 hex
                        // characters of the old 5-byte value.
                        int idx = tmpfields55.indexOf("9505");
                        if(idx >=0){
                        String sf55Info1 = tmpfields55.substring(0, idx );
                        String sf55Info2 = tmpfields55.substring(idx + 14);
                        String scriptdataStr = "9505" + HexUtil.toHex( tmpbyte2, 0, tmpbyte2.length ).substring(0, 10  );
                        
                        String sfield55_Info = sf55Info1+ sf55Info2 + scriptdataStr;
                        FileUtil.writeValue(0,scriptDirPath, "field55", sfield55_Info );
                        }
                        
                        }
                }
                // The map is cleared before being replaced by the contents of the second file.
                if(fileMapData !=null){
                fileMapData.clear();
                }
                
                // The same TVR rewrite as above, applied to the field55 entry of the reverse file.
                fileMapData= FileUtil.readMap(activeDirPath);
                if(fileMapData !=null){
                        String tmpfields55 = fileMapData.get("field55");
                        if(tmpfields55 !=null ){
                        int idx = tmpfields55.indexOf("9505");
                        if(idx >=0){
                        String sf55Info1 = tmpfields55.substring(0, idx );
                        String sf55Info2 = tmpfields55.substring(idx + 14);
                        String scriptdataStr = "9505" + HexUtil.toHex( tmpbyte2, 0, tmpbyte2.length ).substring(0, 10  );
                        
                        String sfield55_Info = sf55Info1+ sf55Info2 + scriptdataStr;
                        FileUtil.writeValue(0,activeDirPath, "field55", sfield55_Info );
                        }
                        
                        }
                }
                
                if (PbocManager.getApp().currTran.isEcTrans()) {
                    // For EC transactions, the balance read from the card after the online step is
                    // stored on currTran as decimal text.
                    int scriptsum = PbocManager.posEmv.readBalance();
                    PbocManager.getApp().currTran.setBalance("" + scriptsum);
                }

                byte[] scriptResult = PbocManager.posEmv.getScriptResult();

                if(   scriptResult !=null )
                {
                    LogUtil.debug(getClass(), "scriptresult: " + HexUtil.toHex(scriptResult,0, scriptResult.length) );
                }
                else
                {
                	LogUtil.debug(getClass(), "criptresult  is null... ");
                }

                byte[] scriptArr = new byte[ 256 ];

                if(  scriptResult != null )
                {
                    // When the kernel reports a script result, it is wrapped as a DF31 TLV at the
                    // start of a 256-byte buffer. The whole buffer, including the unused zero
                    // tail, is stored on currTran.
                    EmvUtil.packTlv( (short)0xDF31, scriptResult, 0, scriptArr, 0, scriptResult.length );
                }

                if (scriptResult != null) {
                    PbocManager.getApp().currTran.setScriptResult(scriptArr);
                }
                
                if(PbocManager.getApp().currTran.isEcTrans()){
                    byte[] testoutdata = PbocManager.posEmv.getTag(0x95);
                    
                    if( testoutdata != null)
                	{
                		byte tvrByte5 = testoutdata[4];
                		
                		// Only for EC transactions, the fifth TVR byte is tested against masks
                		// 0x20 and 0x10. For example, a byte of 0x30 or 0x10 fails the transaction
                		// here, while 0x40 alone passes on.
                		if( ((tvrByte5 & 0x20 )== 0x20) || ((tvrByte5 & 0x10 )== 0x10) )
                		{
                			// The text of response field 11 is only logged.
                			String sTrack2 = new String( PbocManager.getApp().responseFields[11].data );
                			
                			LogUtil.info(getClass(),"Voucher: " + sTrack2);
                			
                			if (PbocManager.getApp().currTran.getBussType() == 290) {
                                // For business type 290, the transaction record's state becomes
                                // "106" before the failure is reported.
                                PbocManager.getApp().tranRecord.setState("106");
                            }
                        	
                	        byte[] atcTabalebyte = PbocManager.posEmv.getTag( 0x9f36 );
                        	
                            if( PbocManager.getApp().currTran.isRecordAtc() )
                            {
                            	// When ATC recording is on, the ATC is saved under the key "atc"
                            	// as TLV text. For example, bytes 00 2A give "9F3602002A".
                            	FileUtil.putString("atc","9F3602" + HexUtil.toHex(atcTabalebyte, 0, atcTabalebyte.length ));
                            }

                			PbocManager.getApp().currTran.setIcResult(Language.getInstance().get("交易失败","Transaction failure"));

                			PbocManager.getApp().currTran.setIcRet(-1);
                			
                			owner.handler.sendEmptyMessage(9999 );
                			
                			return;
                		}
                		
                	}
                 }
                
                LogUtil.info(getClass(),"  ret :" + emvRet
                        );
                
                if( emvRet == 0 )
                {
                    byte[] tcData = PbocManager.posEmv.getTag( 0x9f26 );
                    String tcStr = tcData != null ? "9F2608" + HexUtil.toHex( tcData, 0, tcData.length ) : "";
                    byte[] cidData = PbocManager.posEmv.getTag( 0x9f27 );
                    new StringBuilder(String.valueOf(tcStr)).append("9F2701")
                            .append(HexUtil.toHex( cidData, 0, cidData.length )).toString();
                    byte[] tvrData = PbocManager.posEmv.getTag( 0x95 );
                    if( tvrData != null )
                    {
                        byte tvrByte5 = tvrData[4];
                    }
                }
                else if(emvRet == -11 && owner.onlineResult  == 0x00)
                {
                    if( PbocManager.getApp().currTran.isRecordAtc() )
                    {
                    	byte[] atcTabalebyte = PbocManager.posEmv.getTag( 0x9f36 );
                    }
                    
                    // When the kernel declines (-11) after an approved online decision
                    // (onlineResult 0), a missing ARPC fails the transaction with an "ask the
                    // issuer" message and icRet -1.
                    if( scriptContents==null )
                	{
                		PbocManager.getApp().currTran.setIcResult(Language.getInstance().get("交易失败,请联系发卡行","If the transaction fails, please contact the issuing bank"));
                		PbocManager.getApp().currTran.setIcRet(-1);
                		owner.handler.sendEmptyMessage(9999 );
                		return;
                	}
                	
                	byte[] outdata_tmp = PbocManager.posEmv.getTag( 0x95 );
                	
                	if( outdata_tmp !=null )
                	{
                		byte tvrByte5 = outdata_tmp[4];
                		
                		// Otherwise the same failure is reported when bit 0x40 of the fifth TVR
                		// byte is set. If neither case applies, the common path below handles the
                		// result.
                		if( (tvrByte5 & 0x40)==0x40 )
                		{
                			PbocManager.getApp().currTran.setIcResult(Language.getInstance().get("交易失败,请联系发卡行","If the transaction fails, please contact the issuing bank"));
                			PbocManager.getApp().currTran.setIcRet(-1);
                			owner.handler.sendEmptyMessage( 9999  );
                			return;
                		}
                	}
                }

                // On the common path, the result text comes from getErrorMessage(emvRet). icRet is
                // -99 whenever the response code was outside the approved set, whatever the kernel
                // returned; otherwise it is emvRet.
                PbocManager.getApp().currTran.setIcResult(owner.getErrorMessage(emvRet)); 

                if( owner.onlineResult == 3)
                {
                    PbocManager.getApp().currTran.setIcRet(-99);
                }
                else
                {
                    PbocManager.getApp().currTran.setIcRet( emvRet );
                }

                owner.handler.sendEmptyMessage( 9999  );
            
            }                    
            else if ( msg.what ==  9998  )
            {
                // Code 9998 reports code 65281 with state "PBOC" through notifier event 0, then
                // marks currTran for IC fallback. It queues nothing.
                Intent intent   = new Intent();

                intent.putExtra("state", "PBOC");
                intent.putExtra( "code", 65281  );

                PbocNotifier.getInstance().sendIntent(0, intent  );

                PbocManager.getApp().currTran.setIcFallback(   true  );

                return;
            }
           else if(msg.what == 2000 ){
        	   // Code 2000 reads the card balance. A negative value reports code 65292 and stops;
        	   // otherwise the balance is stored on currTran as decimal text.
        	   int balance = PbocManager.posEmv.readBalance();
               LogUtil.info(getClass(),"balance:" + balance);
               if(balance<0){
                   Intent intent   = new Intent();
                   intent.putExtra("state", "PBOC");
                   intent.putExtra( "code", 65292  );
                   PbocNotifier.getInstance().sendIntent(0, intent  );
                   return;
               }
               LogUtil.info(getClass(),"获取电子现金货币代码及第二货币信息");
               BalanceBean lcbean = new BalanceBean( new Intent() );
               PbocManager.getApp().currTran.setBalance(new StringBuilder(String.valueOf(balance)).toString());
               String cyCode= null;
               // 9F51: application currency code
               byte[] cy1474 = DeviceManager.getInstance().getEmvKernel().getTag(0x9f51 );
               // The currency code comes from DeviceManager's EMV kernel rather than posEmv. When
               // tag 9F51 is absent, the fixed code "0156" is used instead.
               if(cy1474 !=null){
                   LogUtil.info(getClass(),"9F51tagbytes:" +HexUtil.dump( cy1474, cy1474.length ));
                   cyCode = HexUtil.toHex( cy1474, 0, cy1474.length );
               }else{
                   LogUtil.info(getClass(),"9F51获取为null");
                   cyCode = "0156";
               }
               lcbean.setBalance(cyCode, balance);
               // The currency code and balance go out in a BalanceBean as notifier event 10, and
               // nothing is queued.
               PbocNotifier.getInstance().sendIntent(10, lcbean.getIntent());
           } else if(msg.what == 3000 ){
            	TransLogBean mclbean = new TransLogBean(new Intent());
            	LogUtil.info(getClass(),"开始读取交易明细数据");
            	LogUtil.info(getClass(),"iLogIndex :"+owner.logIndex);
            	// Code 3000 copies owner.logList into the bean in order, each entry at its index,
            	// and sets the count to the list size. An empty list sends a count of 0.
            	// owner.logIndex is only logged.
            	List<String> tmp = owner.logList;
            	for ( int i=0;i< tmp.size() ; i++ ){
            		mclbean.setLog(i, tmp.get(i));
            	}
            	mclbean.setLogCount(tmp.size());
            	PbocNotifier.getInstance().sendIntent(11, mclbean.getIntent());
           }else if( msg.what ==  9999    )
           {
               // Code 9999 reports the final result. Each tag is read as hex text, or null when
               // the kernel has no value, before the result is chosen.
               byte[] tvrData = PbocManager.posEmv.getTag( 0x95 );
               String tvr = tvrData != null ? HexUtil.toHex( tvrData, 0, tvrData.length ) : null;

               byte[] tsiData = PbocManager.posEmv.getTag( 0x9b );
               String tsi = tsiData != null ? HexUtil.toHex( tsiData, 0, tsiData.length ) : null;

               byte[] tcData = PbocManager.posEmv.getTag( 0x9f26 );
               String tc = tcData != null ? HexUtil.toHex( tcData, 0, tcData.length ) : null;

               byte[] aidData = PbocManager.posEmv.getTag( 0x84 );
               String aid = aidData != null ? HexUtil.toHex( aidData, 0, aidData.length ) : null;

               byte[] atcData = PbocManager.posEmv.getTag( 0x9f36 );
               String atc = atcData != null ? HexUtil.toHex( atcData, 0, atcData.length ) : null;

               byte[] appLabelData = PbocManager.posEmv.getTag( 0x50 );
               String appLabel = null;
               if( appLabelData != null )
               {
                   try {
                       // The application label and the ff21 value are decoded as GBK text. GBK is
                       // a standard Java charset, so these catch blocks only apply where it is
                       // unavailable.
                       appLabel = new String( appLabelData, "GBK" );
                   } catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                       appLabel = null;
                   }
               }

               byte[] apnData = PbocManager.posEmv.getTag( 0xff21 );
               String apn = null;
               if( apnData != null )
               {
                   try {
                       apn = new String( apnData, "GBK" );
                   } catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                       apn = null;
                   }
               }

               byte[] iadData = PbocManager.posEmv.getTag( 0x9f10 );
               String iad = iadData != null ? HexUtil.toHex( iadData, 0, iadData.length ) : null;

               byte[] aipData = PbocManager.posEmv.getTag( 0x82 );
               String aip = aipData != null ? HexUtil.toHex( aipData, 0, aipData.length ) : null;

               byte[] csnData = PbocManager.posEmv.getTag( 0x5f34 );
               String csn = csnData != null ? HexUtil.toHex( csnData, 0, csnData.length ) : null;

               byte[] unprNumData = PbocManager.posEmv.getTag( 0x9f37 );
               String unprNum = unprNumData != null ? HexUtil.toHex( unprNumData, 0, unprNumData.length ) : null;

               byte[] cvmrData = PbocManager.posEmv.getTag( 0x9f34 );
               String cvmr = cvmrData != null ? HexUtil.toHex( cvmrData, 0, cvmrData.length ) : null;

               byte[] termCapData = PbocManager.posEmv.getTag( 0x9f33 );
               String termCap = termCapData != null ? HexUtil.toHex( termCapData, 0, termCapData.length ) : null;

               // TVR and TSI are stored on currTran whatever the outcome.
               PbocManager.getApp().currTran.setTvr( tvr );
               PbocManager.getApp().currTran.setTsi( tsi );

               LogUtil.info(getClass(),"  ### MARA ###   mApp.mCurrTran.getIcResult() :" + PbocManager.getApp().currTran.getIcResult());
   	  			// Approval is detected by comparing icResult with the localized text that Language
   	  			// returns for 批准/approval. Any other text, even the same word in the other
   	  			// language, takes the 516 path. A null icResult makes equals throw, and the outer
   	  			// catch sends 65297.
   	  			if( PbocManager.getApp().currTran.getIcResult().equals(  Language.getInstance().get( "批准", "approval" ) ) )  
   	  			{
                   Intent bean =   new Intent();

                   bean .putExtra(  "TC", tc );
                   bean .putExtra(  "TVR", tvr );
                   bean .putExtra(  "AID", aid );
                   bean .putExtra(  "ATC", atc );
                   bean .putExtra(  "TSI", tsi );
               	   LogUtil.info(getClass(),"APP_LABEL = "+appLabel);
                   bean .putExtra(  "APP_LABEL",  appLabel );
                   bean .putExtra(  "APN",  apn );
                   bean .putExtra(  "IAD",  iad );
                   bean .putExtra(  "AIP",  aip );
                   bean .putExtra(  "CSN",  csn );
                   bean .putExtra(  "Unpr Num",  unprNum );
                   bean .putExtra(  "CVMR",  cvmr );
                   bean .putExtra(  "Term Cap", termCap );
                   
                   TransResultBean resBean = new TransResultBean(bean);
   	  				resBean .setResult(0);

                   byte[] tmp = PbocManager.posEmv.getTag(  0x9f26 );
   	  				if( tmp != null )
   	  				{
   	  					LogUtil.info(getClass(), "0x9F26[outdata]:" + tmp);
   	  					// The TC is the first 8 bytes of 9F26. A shorter value depends on how
   	  					// HexUtil.toHex handles the range.
   	  					resBean.setTc(  HexUtil.toHex( tmp, 0, 8 )  );
   	  				}

                   LogUtil.info(getClass(), "[getIssuerScript]:" + PbocManager.getApp().currTran.getIssuerScript());
                   if( PbocManager.getApp().currTran.getIssuerScript() != null )
   	  				{
   	  				    resBean.setIssuerScript( HexUtil.toHex(PbocManager.getApp().currTran.getIssuerScript(), 0, PbocManager.getApp().currTran.getIssuerScript().length ) );
   	  				}
                   LogUtil.info(getClass(), "onTransactionResult----11");

                   // owner.getResultData() supplies the raw result bytes, which are sent as hex.
                   tmp = this.owner.getResultData();
                   
   	  				resBean.setResultData(  HexUtil.toHex( tmp, 0, tmp.length )  );
                   // An approval goes out as notifier event 8 with code 513 and the filled bean
                   // intent.
                   PbocNotifier.getInstance().sendArgs(8, Integer.valueOf(513), resBean.getIntent());
           }else{
       		// Every other result sends event 8 with code 516 and an empty intent; the details stay
       		// on currTran.
       		PbocNotifier.getInstance().sendArgs(8, Integer.valueOf(516), new Intent());
           }
           }else if( msg.what ==  11     )
            {
            	LogUtil.debug(getClass(),"begin to PbocHolderVerify");

                // Code 11 asks the kernel to verify the cardholder using the results set by the
                // CVM steps above.
                int ret = PbocManager.posEmv.holderVerify();

                try {
					DeviceManager.getInstance().getRecorder().record(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}

                // A result of -99 moves to the next CVM entry through code 6. Any other negative
                // result ends at 9999, while zero or positive values continue to 12.
                if( ret == -99 )
                {
                    owner.handler.sendEmptyMessage( 6 );
                    return;
                }
                else if( ret <0  )
                {

                    if( ret == -11 )
                    {
                        LogUtil.debug(getClass(), "交易拒绝:" + owner.getErrorMessage(ret));
                    }

                    PbocManager.getApp().currTran.setIcResult(  owner.getErrorMessage(ret)   );

                    PbocManager.getApp().currTran.setIcRet(  ret  );

                    owner.handler.sendEmptyMessage( 9999  );
                    return;
                }

                LogUtil.debug(getClass()," PbocHolderVerify ok");

                owner.handler.sendEmptyMessage( 12  );

            }
            else if ( msg.what == 12  )
            {
                // Code 12 runs terminal risk management, then transaction processing, whose result
                // chooses among waiting, approval, going online, decline or error.
                PbocManager.posEmv.riskManage();

                LogUtil.debug(getClass(),"Emv Trans Proc");
                int ret = PbocManager.posEmv.transProc();

                LogUtil.debug(getClass(),"Emv Trans Proc:ret = " +  ret );
                try {
					DeviceManager.getInstance().getRecorder().record(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
                // A result of 6 sets owner.state to 9000 and queues nothing; the transaction waits
                // until code 9000 arrives.
                if (ret == 6) {
                    owner.state = 9000;
                    return;
                } else if (ret == 0)
                {
                    LogUtil.debug(getClass(), "交易结束:" + owner.getErrorMessage(ret));
                  
                    // On offline approval, the transaction data is handed to DeviceManager and a
                    // beep is played. Response code "00" and the kernel's message are then stored
                    // before 9999 reports them.
                    DeviceManager.getInstance().setTransData(AppContext.getInstance().transData.getData());
                    DeviceManager.getInstance().getBeeper().beep(500, 1500, 1);
                    PbocManager.getApp().currTran.setRespCode("00");
                    PbocManager.getApp().currTran.setIcResult(owner.getErrorMessage(ret));
                    PbocManager.getApp().currTran.setIcRet(ret);

                    owner.handler.sendEmptyMessage(9999);

                    return;
                }
                else if (ret == -31) {
                	// A result of -31 builds the online request. owner.prepareOnline() runs before
                	// field 55 is read from requestFields[55] below.
                	OnlineRequestBean bean = new OnlineRequestBean(new Intent());

                    LogUtil.debug(getClass(),"准备联机!");

                    // 4F: application identifier
                    byte[] aidData = PbocManager.posEmv.getTag( 0x4f  );

                    owner.prepareOnline();

                    byte[] outdata = PbocManager.posEmv.getTag( 0x9f26  );

                    if( outdata != null )
                    {
                        bean.setArqc( HexUtil.toHex( outdata, 0, outdata.length ) );
                    }

                    //PBOC/电子现金标识
                    outdata = PbocManager.posEmv.getTag( 0xdf31  );

                    if( outdata != null  )
                    {
                        LogUtil.debug(getClass(),  "[0xDF31]: " +
                                HexUtil.toHex( outdata, 0, outdata.length )   );

                        // Only the first byte of DF31 is used as the EC flag.
                        bean.setEcFlag( outdata[0] );
                    }

                    /*------应用序列号-----------*/
                    outdata = PbocManager.posEmv.getTag( 0x5f34  );

                    if( outdata != null )
                    {
                        bean.setCardSeqNo( HexUtil.toHex( outdata, 0, outdata.length ) );
                    }

                    // Field 55 is sent as hex covering only the first dataLen bytes of
                    // requestFields[55].data.
                    bean.setField55( HexUtil.toHex( PbocManager.getApp().requestFields[55].data, 0, PbocManager.getApp().requestFields[55].dataLen ) );

                    outdata = PbocManager.posEmv.getTag( 0x5f  );

                    if( outdata != null )
                    {
                        bean.setTag5F( HexUtil.toHex( outdata, 0, outdata.length ) );
                    }

                    byte[] scriptResult = PbocManager.posEmv.getScriptResult();

                    if( scriptResult != null )
                    {
                        // When the kernel has a script result, a second copy of field 55 is sent
                        // with that result's hex appended.
                        bean.setField55WithScript( new StringBuilder(HexUtil.toHex( PbocManager.getApp().requestFields[55].data, 0, PbocManager.getApp().requestFields[55].dataLen ))
                                .append(HexUtil.toHex( scriptResult, 0, scriptResult.length )).toString() );
                    }

                    // The online request is declined when 4F is longer than 8 bytes, its first 8
                    // bytes are A000000333010106, and the transaction is not EC. An AID of exactly
                    // 8 bytes does not meet the length test and passes on.
                    if( aidData != null && aidData.length > 8
                            && "A000000333010106".equals( HexUtil.toHex( aidData, 0, 8 ) )
                            && !PbocManager.getApp().currTran.isEcTrans() )
                    {
                        PbocManager.getApp().currTran.setIcResult(Language.getInstance().get("交易拒绝","Transaction declined to"));
                        PbocManager.getApp().currTran.setIcRet(-1);
                        owner.handler.sendEmptyMessage(9999);
                        return;
                    }

                    if( PbocManager.getApp().currTran.isCheckExceptionFile() )
                    {
                        // With exception-file checking on, the business type is reset to 258 and
                        // the EC authorization flag is cleared before going online.
                        PbocManager.getApp().currTran.setBussType(258);
                        PbocManager.getApp().currTran.setHasEcAuthCode(false);
                    }

                    DeviceManager.getInstance().setTransData(AppContext.getInstance().transData.getData());
                    // The request leaves as notifier event 7, and this step ends. The reply comes
                    // back later as code 9000.
                    PbocNotifier.getInstance().sendIntent(7, bean.getIntent());
                    return;
                }
                else if (ret == -11)
                {
                    // A kernel decline stores the decline message and code -11, and 9999 reports
                    // them.
                    LogUtil.debug(getClass(), "交易拒绝:" + owner.getErrorMessage(ret));
                    PbocManager.getApp().currTran.setIcResult(owner.getErrorMessage(ret));
                    PbocManager.getApp().currTran.setIcRet(ret);
                    owner.handler.sendEmptyMessage(9999);
                    return;
                }

                // Any other transProc result is reported as a processing error with its own code.
                LogUtil.debug(getClass(), "交易异常:" + owner.getErrorMessage(ret));
                PbocManager.getApp().currTran.setIcResult(owner.getErrorMessage(ret));
                PbocManager.getApp().currTran.setIcRet(ret);
                owner.handler.sendEmptyMessage(9999);
                return;
          }
         }catch (Exception e) {
       	  // Any exception that escapes a branch is reported as code 65297 with state "PBOC"
       	  // through notifier event 0. currTran is not updated, and 9999 does not run.
       	  String msgStr = e.getMessage();

	        LogUtil.debug(PbocHandler.class,"PBOC流程出错" + msgStr   );

	        Intent intent = new Intent();

	        intent.putExtra("state", "PBOC");

	        intent.putExtra( "code", 65297  );

	        PbocNotifier.getInstance().sendIntent(0, intent  );
         }
    }

}
