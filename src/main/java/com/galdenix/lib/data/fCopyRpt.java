package com.galdenix.lib.data;

public class fCopyRpt extends HBProcSimple {

	public fCopyRpt() {
		super(BDM.getDefault(), "fcopyrpt");
		init();
	}

	private void init() {
		paramAdd("pstatus", 16, PARAM_OUT);
		paramAdd("pmessage", 16, PARAM_OUT);
		paramAdd("prptidAsal", 16, PARAM_IN);
		paramAdd("prptidTujuan", 16, PARAM_IN);
		paramAdd("prptKeterangan", 16, PARAM_IN);
		this.initParams();
	}

	public void execute(String rptAsal, String rptTujuan, String keterangan)
			throws Exception {
		this.params.setString("prptidAsal", rptAsal);
		this.params.setString("prptidTujuan", rptTujuan);
		this.params.setString("prptKeterangan", keterangan);
		super.execute();
	}
}
