/*
 * Client record with public fields and only the default constructor, so idCliente starts at zero
 * and every string starts null.
 */
package cn.zenvevia.BEAN;

public class ClienteBEAN {
    public int idCliente;
    public String razaoSocial;
    public String nomeFantasia;
    public String nomeCompleto;
    public String cpf;
    public String cnpj;
    public String email;
    public String pass;
    public String configOK;
    public String awsCliDir;
}
