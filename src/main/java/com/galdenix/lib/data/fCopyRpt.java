/*
 * Runs the fcopyrpt stored procedure through BDM.getDefault(). The constructor declares pstatus
 * and pmessage as outputs and three report inputs before initParams.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.Variant;

public class fCopyRpt extends HBProcSimple {

	public fCopyRpt() {
		super(BDM.getDefault(), "fcopyrpt");
		init();
	}

	private void init() {
		paramAdd("pstatus", Variant.STRING, PARAM_OUT);
		paramAdd("pmessage", Variant.STRING, PARAM_OUT);
		paramAdd("prptidAsal", Variant.STRING, PARAM_IN);
		paramAdd("prptidTujuan", Variant.STRING, PARAM_IN);
		paramAdd("prptKeterangan", Variant.STRING, PARAM_IN);
		this.initParams();
	}

	public void execute(String rptAsal, String rptTujuan, String keterangan)
			throws Exception {
		// All three inputs are set before super.execute runs the call.
		this.params.setString("prptidAsal", rptAsal);
		this.params.setString("prptidTujuan", rptTujuan);
		this.params.setString("prptKeterangan", keterangan);
		super.execute();
	}
}
