package stubs;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.json.JSONObject;

/**
 * INICIA OS STAND-INS DOS SERVIDORES QUE NÃO PODEM SER USADOS AQUI, NESTA MÁQUINA:
 * a API do CNBackup (ApiStub), o Amazon S3 (o pacote S3Proxy, em HTTPS, com o bucket, a chave e o
 * segredo da conta de conta.json) e o SQL Server (SqlServerStub).
 * Uso: Stubs DIR_TRABALHO PORTA_API PORTA_S3 PORTA_SQL. Em DIR_TRABALHO ficam o keystore do S3Proxy e
 * o regions.xml que aponta o SDK da AWS para o S3Proxy: o programa recebe
 * -Dcom.amazonaws.regions.RegionUtils.fileOverride=DIR_TRABALHO/regions.xml e
 * -Dcom.amazonaws.sdk.disableCertChecking=true.
 */
public class Stubs {

    public static ApiStub api;

    public static void main(String[] args) throws Exception {
        iniciar(Paths.get(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        System.out.println("Stand-ins prontos: API 127.0.0.1:" + args[1] + ", S3 127.0.0.1:" + args[2] + ", SQL Server 127.0.0.1:" + args[3]);
    }

    public static void iniciar(Path dir, int portaApi, int portaS3, int portaSql) throws Exception {
        ((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("ROOT")).setLevel(ch.qos.logback.classic.Level.WARN);
        Path stubs = Paths.get(System.getProperty("stubs.dir", "stubs"));
        Files.createDirectories(dir);
        JSONObject conta = new JSONObject(Files.readString(stubs.resolve("conta.json")));

        api = new ApiStub(conta);
        api.start(portaApi);
        new SqlServerStub(new JSONObject(Files.readString(stubs.resolve("sqlserver.json")))).start(portaSql);

        //S3PROXY EM HTTPS, COM UM CERTIFICADO PRÓPRIO
        File keystore = dir.resolve("keystore.jks").toFile();
        if (!keystore.exists()) {
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "s3proxy",
                    "-keyalg", "RSA", "-keystore", keystore.toString(), "-storepass", "cnbackup", "-keypass", "cnbackup",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "3650").inheritIO().start().waitFor();
        }
        Properties p = new Properties();
        p.setProperty("s3proxy.secure-endpoint", "https://127.0.0.1:" + portaS3);
        p.setProperty("s3proxy.keystore-path", keystore.toString());
        p.setProperty("s3proxy.keystore-password", "cnbackup");
        p.setProperty("s3proxy.authorization", "aws-v2-or-v4");
        p.setProperty("s3proxy.identity", conta.getString("chave"));
        p.setProperty("s3proxy.credential", conta.getString("segredo"));
        p.setProperty("jclouds.provider", "transient");
        File propriedades = dir.resolve("s3proxy.properties").toFile();
        try (FileOutputStream out = new FileOutputStream(propriedades)) {
            p.store(out, "S3Proxy");
        }
        //O S3PROXY TROCA O System.err PELO SEU LOG: O DESTA JVM VOLTA A SER O ORIGINAL
        java.io.PrintStream err = System.err;
        org.gaul.s3proxy.Main.main(new String[]{"--properties", propriedades.toString()});
        System.setErr(err);

        //O SDK DA AWS (REGIÃO US_EAST_1) VAI PARA O S3PROXY
        Path regions = dir.resolve("regions.xml");
        Files.writeString(regions, "<XmlFile><Regions><Region><Name>us-east-1</Name><Endpoint><ServiceName>s3</ServiceName>"
                + "<Http>true</Http><Https>true</Https><Hostname>127.0.0.1:" + portaS3 + "</Hostname></Endpoint></Region></Regions></XmlFile>");
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.toAbsolutePath().toString());
        System.setProperty("com.amazonaws.sdk.disableCertChecking", "true");
        s3().createBucket(conta.getString("bucket"));
    }

    /** Cliente do S3 com a chave da conta, como o do CNBackup. */
    public static AmazonS3 s3() {
        BasicAWSCredentials cred = new BasicAWSCredentials(api.conta.getString("chave"), api.conta.getString("segredo"));
        return AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(cred)).withRegion(Regions.US_EAST_1).build();
    }
}
