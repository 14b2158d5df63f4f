/*
 * One object plays JavaLog and all three of its collaborator roles. It maps numeric priorities to
 * padded names, builds a timestamped line, and appends that line to the file stream held in
 * mStream. createStream must succeed before printText is called. destroyStream closes and clears
 * the stream, so a later createStream opens it afresh. The single instance is built by the holder
 * class on the first getInstance call.
 */
package com.obvifen.x3dgame.ad.log;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleJavaLogHelper extends JavaLog
        implements
        JavaLog.PriorityNames,
        JavaLog.PrintLayout,
        JavaLog.PrintStream
{
    /**
     * Open log file, which is null before createStream and after destroyStream.
     */
    private FileOutputStream mStream;

    private static class QdJvLogHolder {
        private static SampleJavaLogHelper instance = new SampleJavaLogHelper();
    }

    private SampleJavaLogHelper()
    {
    }

    public static SampleJavaLogHelper getInstance()
    {
        return SampleJavaLogHelper.QdJvLogHolder.instance;
    }

    @Override
    public boolean createStream( String filename ) {

        // When the stream is already open this returns true without reopening, so the filename
        // passed on a second call is ignored.
        if( mStream != null )
            return true;

        try {
            File _file = new File(filename);
            boolean _exists = _file.exists();

            if ( ! _exists ) {
                File _dir = new File(_file.getParent());
                _dir.mkdirs();
            }

            if( ! _exists )
            {
                mStream = new FileOutputStream(_file, true );
            } else {
                long _maxFileSize = 50;
                // The size is counted in whole megabytes by integer division. For example, a
                // 52,428,799-byte file gives 49 and is appended to, while 52,428,800 bytes gives
                // 50 and the file is truncated.
                long _fileSize = _file.length() / (1024 * 1024);

                if (_fileSize < _maxFileSize)
                {
                    mStream = new FileOutputStream(_file, true);
                }
                else
                {
                    // if log exceed max filesize, then rewrite log file.
                    mStream = new FileOutputStream( _file, false );
                }
            }

            // Blank lines and a dashed rule mark the start of each session in the file.
            mStream.write( "\n\n\n".getBytes() );
            mStream.write( "------------------------------------------------------------------------------------------------------------------------------------------------------\n".getBytes() );
            mStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // If only the separator write failed, mStream is already set, so the next createStream
            // returns true.
            return false;
        }

        return true;
    }

    @Override
    public void destroyStream()
    {
        if( mStream == null )
            return;

        try {
            mStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mStream = null;
    }

    @Override
    public void printText( String text, String filename )
    {
        try {
            // The filename argument is ignored, and the text already ends in a newline from
            // makePrintText. With no open stream, mStream is null and the NullPointerException is
            // not caught here, so it reaches the caller.
            mStream.write( text.getBytes() );
            mStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public String makePrintText( String priorityName, String appName, String text )
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

        // Produces lines such as "DEBUG   <local time> [tag]: text", with the time in the pattern
        // above.
        return String.format( "%s %s [%s]: %s\n" ,
                priorityName,
                sdf.format( new Date() ),
                appName ,
                text );
    }

    @Override
    public  String getPriorityName( int priority )
    {
        // Thresholds are tested from highest to lowest, so each value lands in the band at or
        // above its floor; for example, 650 gives INFO and 399 gives ERROR. Names are padded to
        // seven characters, and negative values give UNKNOWN.
        if( priority >= JavaLog.PRIORITY_NOTSET ) {
            return "NOTSET ";
        } else if( priority >= JavaLog.PRIORITY_DEBUG ) {
            return "DEBUG  ";
        } else if( priority >= JavaLog.PRIORITY_INFO ) {
            return "INFO   ";
        } else if( priority >= JavaLog.PRIORITY_NOTICE ) {
            return "NOTICE ";
        } else if( priority >= JavaLog.PRIORITY_WARNING ) {
            return "WARNING";
        } else if( priority >= JavaLog.PRIORITY_ERROR ) {
            return "ERROR  ";
        } else if( priority >= JavaLog.PRIORITY_CRIT ) {
            return "CRIT   ";
        } else if( priority >= JavaLog.PRIORITY_ALERT ) {
            return "ALERT  ";
        } else if( priority >= JavaLog.PRIORITY_FATAL ) {
            return "FATAL  ";
        }

        return "UNKNOWN";
    }
}
