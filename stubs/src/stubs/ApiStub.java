package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN DA API DO CNBACKUP (CONSTANTS.API_URL), QUE NÃO PODE SER USADA AQUI.
 * Servidor HTTP pequeno que guarda, enquanto roda, a conta de stubs/conta.json com seus
 * computadores, pastas, agendamentos, configurações de banco de dados e backups, e responde a
 * todas as chamadas que o CNBackup faz (campos e chaves são os do próprio programa). Os valores que
 * o programa decodifica com Tools.decode voltam em Base64.
 */
public class ApiStub {

    static final String EMAIL = "_usln0okb_", SENHA = "az87_l1nvkh", COMPUTADOR = "_oojen376gdg_adjf2838", SERIAL = "_aaloidfdifnaf9989899";
    static final String PASTAS = "mmndiutrqhncbyr37udhfkah123jdgh", AGENDAMENTO = "agoie8387sn27048734g10ksnf79", DATABASE = "dtbvgfk9w83791sigh8h385713agd";
    static final String ID_PASTA = "v11aw0998671000000000000000000000123817236tsdsdsghfn";

    public static class Pasta {
        public int id;
        public String caminho;
        public String sinc = "N";
    }

    public static class Backup {
        public String id;
        public boolean manual;
        public String data;
    }

    /** Um computador da conta; o serial é o do primeiro disco que o usou. */
    public static class Computador {
        public String serial = "";
        public final List<Pasta> pastas = new ArrayList<>();
        public final JSONObject agendamento = new JSONObject("{tipo:'C',periodo:'1',periodoTipo:'H',horarioEspecifico:'12:0',"
                + "dia0:'S',dia1:'S',dia2:'S',dia3:'S',dia4:'S',dia5:'S',dia6:'S'}");
        public JSONObject database = new JSONObject("{databaseBackup:'N',databaseKey:'',databaseServer:'',databaseUser:'',databasePass:'',databaseName:''}");
        public final List<Backup> backups = new ArrayList<>();
    }

    public final JSONObject conta;
    public final Map<String, Computador> computadores = new LinkedHashMap<>();
    private int proximoId = 1;
    private HttpServer server;

    public ApiStub(JSONObject conta) {
        this.conta = conta;
        for (Object nome : conta.optJSONArray("computadores", new JSONArray())) {
            computadores.put(nome.toString(), new Computador());
        }
    }

    public void start(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/backupapi/", this::atender);
        server.start();
    }

    private void atender(HttpExchange ex) throws IOException {
        Map<String, String> dados = new HashMap<>();
        for (String par : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = par.split("=", 2);
            if (kv.length == 2) {
                dados.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String chamada = ex.getRequestURI().getPath().substring("/backupapi/".length());
        JSONObject resposta;
        try {
            resposta = responder(chamada, dados);
            resposta.put("success", true);
        } catch (IllegalArgumentException e) {
            resposta = new JSONObject().put("success", false).put("erro", e.getMessage());
        }
        byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }

    synchronized JSONObject responder(String chamada, Map<String, String> dados) {
        if (!conta.getString("email").equalsIgnoreCase(dados.getOrDefault(EMAIL, "")) || !conta.getString("senha").equals(dados.get(SENHA))) {
            throw new IllegalArgumentException("E-mail ou Senha Inválidos!");
        }
        String acao = chamada + ":" + dados.getOrDefault("do", "");
        JSONObject r = new JSONObject();
        switch (acao) {
            case "lg:":
                return r.put("nome", enc(conta.getString("nome"))).put("plano", enc(conta.getString("plano")));
            case "dv:ls":
                JSONArray nomes = new JSONArray();
                computadores.keySet().forEach(nome -> nomes.put(enc(nome)));
                return r.put("computadores", nomes);
            case "all:": {
                Computador c = computador(dados);
                Backup ultimo = null;
                for (Backup b : c.backups) {
                    ultimo = b.data != null ? b : ultimo;
                }
                r.put("oaodifs1342fbgu123fgby3423424fpgsubofdugbduofg", enc(conta.getString("versao")));
                r.put("_has_osduyty08874764_b_9a3287cd4kp", ultimo != null);
                r.put("mk23ewaoif876vcvndfhusdh138465asdv_oaid36", enc(ultimo == null ? "" : ultimo.data));
                r.put("_87625tgdfjgi2li988657634721g2asdasd097584", enc(conta.getString("bucket")));
                r.put("_asbmgkh877423429udfh_oasidshgdjfgbj", enc(conta.getString("chave")));
                r.put("_ooowdnn8y6251_os9df9gf_paoddfh229988781723", enc(conta.getString("segredo")));
                return configuracoes(r, c);
            }
            case "b:i": {
                Computador c = computador(dados);
                boolean permitido = c.serial.equals(dados.get(SERIAL));
                Backup b = new Backup();
                if (permitido) {
                    b.id = String.valueOf(proximoId++);
                    b.manual = "S".equals(dados.get("_iy76457bs9g039oethdgh28_ksdng8"));
                    c.backups.add(b);
                }
                r.put("alowmduho984nbjlpis08358paraksfngbjfnpfdkf9", enc(permitido ? "S" : "N"));
                r.put("jkiuhdytasd46287hdfhdjjsdfp", enc(permitido ? b.id : ""));
                return r.put("m86564drad434560967oljan1739348650467nqn3742375245", enc(conta.getString("versionamento")));
            }
            case "b:f":
                for (Backup b : computador(dados).backups) {
                    if (b.id.equals(dados.get("_854875236987as544f545mk487rt78yu87io2sdf"))) {
                        b.data = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                        return r;
                    }
                }
                throw new IllegalArgumentException("Backup Não Encontrado!");
            case "d:ls":
                return configuracoes(r, computador(dados));
            case "d:c": {
                Pasta p = new Pasta();
                p.id = proximoId++;
                p.caminho = dados.getOrDefault("kqiu84bsdjsg713842309185t3hsdf", "");
                computador(dados).pastas.add(p);
                return r;
            }
            case "d:r": {
                Pasta p = pasta(dados);
                computadores.values().forEach(c -> c.pastas.remove(p));
                return r;
            }
            case "d:si":
                pasta(dados).sinc = "S";
                return r;
            case "ag:c": {
                JSONObject ag = new JSONObject(dados.get("ok27dgfjdfhh1jbchsyfg580358835grsg"));
                Computador c = computador(dados);
                for (String k : ag.keySet()) {
                    c.agendamento.put(k, String.valueOf(ag.get(k)));
                }
                return r;
            }
            case "dv:bkp_db":
                computador(dados).database = new JSONObject(dados.get("kiud7fyt98ry09tey7hvb6450745376htugb"));
                return r;
            default:
                throw new IllegalArgumentException("Chamada Inválida: " + acao);
        }
    }

    /** O computador da chamada, criado na primeira vez; guarda o primeiro serial enviado. */
    private Computador computador(Map<String, String> dados) {
        String nome = dados.getOrDefault(COMPUTADOR, "");
        if (nome.isEmpty()) {
            throw new IllegalArgumentException("Computador Não Informado!");
        }
        Computador c = computadores.computeIfAbsent(nome, n -> new Computador());
        if (c.serial.isEmpty() && dados.containsKey(SERIAL)) {
            c.serial = dados.get(SERIAL);
        }
        return c;
    }

    private Pasta pasta(Map<String, String> dados) {
        for (Computador c : computadores.values()) {
            for (Pasta p : c.pastas) {
                if (String.valueOf(p.id).equals(dados.get(ID_PASTA))) {
                    return p;
                }
            }
        }
        throw new IllegalArgumentException("Diretório Não Encontrado!");
    }

    private JSONObject configuracoes(JSONObject r, Computador c) {
        JSONArray pastas = new JSONArray();
        for (Pasta p : c.pastas) {
            pastas.put(new JSONObject().put("i", enc(String.valueOf(p.id))).put("f", enc(p.caminho)).put("s", enc(p.sinc)));
        }
        JSONObject db = new JSONObject().put("databaseBackup", c.database.getString("databaseBackup"));
        for (String k : new String[]{"databaseKey", "databaseServer", "databaseUser", "databasePass", "databaseName"}) {
            db.put(k, enc(c.database.getString(k)));
        }
        return r.put(PASTAS, pastas).put(AGENDAMENTO, c.agendamento).put(DATABASE, db);
    }

    static String enc(String valor) {
        return Base64.getEncoder().encodeToString(valor.getBytes(StandardCharsets.UTF_8));
    }
}
