package ru.pelraro.android.mytarget.core.async;

import android.content.Context;

/**
 * A request run synchronously by execute(); the subclass reports the outcome through onExecute,
 * which tells the listener.
 */
public abstract class AbstractRequest
{
	public interface ExecuteListener
	{
		void onExecute(AbstractRequest request, boolean success);
	}

	private ExecuteListener executeListener;
	private boolean success;

	public void setExecuteListener(ExecuteListener executeListener)
	{
		this.executeListener = executeListener;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void execute(Context context)
	{
		// Subclasses call super first to reset the result, then report through onExecute.
		success = false;
	}

	protected void onExecute(boolean success)
	{
		// Stored before the listener runs, so isSuccess already holds the result inside the
		// callback.
		this.success = success;
		if (executeListener != null)
		{
			executeListener.onExecute(this, success);
		}
	}
}
