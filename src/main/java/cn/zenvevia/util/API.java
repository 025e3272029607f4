package cn.zenvevia.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Cliente da API do CNBackup. Os dados adicionados com addDados são enviados por POST
 * (application/x-www-form-urlencoded) para CONSTANTS.API_URL + nome da chamada, e a resposta é um
 * objeto JSON com "success" e, em caso de falha, "erro". A propriedade de sistema "cnbackup.api"
 * aponta a API para outro endereço.
 */
public class API {

    private final Map<String, String> dados = new LinkedHashMap<>();
    private JSONObject response = new JSONObject();
    private String erro = "";

    //LIMPA OS DADOS E A RESPOSTA DA CHAMADA ANTERIOR
    public void clean() {
        dados.clear();
        response = new JSONObject();
        erro = "";
    }

    public void addDados(String chave, String valor) {
        dados.put(chave, valor);
    }

    public void call(String chamada) {
        try {
            StringBuilder corpo = new StringBuilder();
            for (Map.Entry<String, String> dado : dados.entrySet()) {
                if (corpo.length() > 0) {
                    corpo.append("&");
                }
                corpo.append(URLEncoder.encode(dado.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(dado.getValue() == null ? "" : dado.getValue(), "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("cnbackup.api", CONSTANTS.API_URL) + chamada).openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(15000);
            con.setReadTimeout(60000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
            }
            //RESPOSTAS DE ERRO TAMBÉM TRAZEM O JSON
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream texto = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(texto);
                in.close();
            }
            response = new JSONObject(texto.toString(StandardCharsets.UTF_8));
            erro = response.optString("erro", "");
        } catch (Exception e) {
            e.printStackTrace();
            response = new JSONObject();
            erro = "Falha na Comunicação com o Servidor. " + e.getMessage();
        }
    }

    public boolean success() {
        return response.optBoolean("success", false);
    }

    public String getErro() {
        return erro;
    }

    public JSONObject getResponse() {
        return response;
    }
}
