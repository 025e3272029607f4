package cn.zenvevia.view;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job do agendador: executa o backup agendado na tela principal guardada no JobDataMap ("bkp").
 */
public class TesteBKP implements Job {

    @Override
    public void execute(JobExecutionContext jec) throws JobExecutionException {
        FPrincipal bkp = (FPrincipal) jec.getJobDetail().getJobDataMap().get("bkp");
        bkp.fazerBackup(false);
    }
}
